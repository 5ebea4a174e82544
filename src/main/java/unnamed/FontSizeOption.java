/*
 * A font size with a localized label: 8 is small, 16 is large, and any other value is medium.
 * equals accepts another option or an Integer of the same size, and hashCode is the size itself,
 * so an option compares equal to a plain Integer of its size.
 */
package unnamed;

final class FontSizeOption
{
    public final int size;
    private String label;
    
    public final int hashCode() {
        return this.size;
    }
    
    public final boolean equals(final Object o) {
        if (o instanceof Integer && ((Integer)o).intValue() == this.size) {
            return true;
        }
        return o instanceof FontSizeOption && ((FontSizeOption)o).size == this.size;
    }
    
    public final String toString() {
        return this.label;
    }
    
    public FontSizeOption(final int size) {
        super();
        switch (this.size = size) {
            case 8: {
                this.label = Messages.bundle.get("settingsFontSmall");
                break;
            }
            case 16: {
                this.label = Messages.bundle.get("settingsFontLarge");
                break;
            }
            default: {
                this.label = Messages.bundle.get("settingsFontMedium");
                break;
            }
        }
    }
}
