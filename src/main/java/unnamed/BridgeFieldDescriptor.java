/*
 * Plain data holder for one bridge form field, filled in through a single constructor and read
 * through its public fields.
 */
package unnamed;

/**
 * Describes one bridge form field: its type, name, value, hint, pattern, position and key.
 */
public final class BridgeFieldDescriptor {
    public BridgeFieldType type;
    public String name;
    public String value;
    public String hint;
    public String pattern;
    public boolean required;
    int position;
    public String key;

    public BridgeFieldDescriptor(BridgeFieldType type, String name, boolean required, String value, String hint, String pattern, int position, String key) {
        this.type = type;
        this.name = name;
        this.required = required;
        this.value = value;
        this.hint = hint;
        this.pattern = pattern;
        this.position = position;
        this.key = key;
    }

    /**
     * Gives the name and the required flag only, so name "user" that is required prints as "user
     * true".
     */
    public final String toString() {
        return this.name + " " + this.required;
    }
}
