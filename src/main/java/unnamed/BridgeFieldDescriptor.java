package unnamed;

/**
 * Describes one bridge form field: its type, name, label, hint, pattern, length limit and group.
 */
public final class BridgeFieldDescriptor {
    public BridgeFieldType type;
    public String name;
    public String label;
    public String hint;
    public String pattern;
    public boolean required;
    int maxLength;
    public String group;

    public BridgeFieldDescriptor(BridgeFieldType type, String name, boolean required, String label, String hint, String pattern, int maxLength, String group) {
        this.type = type;
        this.name = name;
        this.required = required;
        this.label = label;
        this.hint = hint;
        this.pattern = pattern;
        this.maxLength = maxLength;
        this.group = group;
    }

    /**
     * Only the name and required flag appear, for logging.
     */
    public final String toString() {
        return this.name + " " + this.required;
    }
}
