/*
 * Fixed set of six field types, each tied to a one-letter label; parse is the only way to get one
 * from text.
 */
package unnamed;

public final class BridgeFieldType {
    private final String label;
    public static final BridgeFieldType STRING = new BridgeFieldType("s");
    public static final BridgeFieldType PATH = new BridgeFieldType("p");
    public static final BridgeFieldType LIST = new BridgeFieldType("l");
    public static final BridgeFieldType CHAR = new BridgeFieldType("c");
    public static final BridgeFieldType REFERENCE = new BridgeFieldType("r");
    public static final BridgeFieldType HASH = new BridgeFieldType("h");

    private BridgeFieldType(String label) {
        this.label = label;
    }

    /**
     * Trims first, so a null value throws. The first three labels match in any case and the last
     * three only in exact case, so "S" gives STRING but "C" gives null. An unknown value prints a
     * message and returns null.
     */
    public static BridgeFieldType parse(String value) {
        value = value.trim();
        if (value.equalsIgnoreCase(STRING.label)) {
            return STRING;
        } else if (value.equalsIgnoreCase(PATH.label)) {
            return PATH;
        } else if (value.equalsIgnoreCase(LIST.label)) {
            return LIST;
        } else if (value.equals(CHAR.label)) {
            return CHAR;
        }  else if (value.equals(REFERENCE.label)) {
            return REFERENCE;
        } else if (value.equals(HASH.label)) {
            return HASH;
        }

        System.out.println("Unable to parse unknown value for BridgeFieldType: \'" + value + "\'.");
        return null;
    }
}
