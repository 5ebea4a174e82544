/*
 * Fixed set of five text input modes, each with a number that toString compares. Labels are fixed
 * strings except NATIVE, whose label comes from the message bundle.
 */
package unnamed;

public final class InputMode {
    public static final InputMode UPPER = new InputMode(0);
    public static final InputMode LOWER = new InputMode(1);
    public static final InputMode CAPITALIZED = new InputMode(2);
    public static final InputMode NUMERIC = new InputMode(3);
    public static final InputMode NATIVE = new InputMode(4);
    private int mode;

    private InputMode(int mode) {
        this.mode = mode;
    }

    public final String toString() {
        return UPPER.mode == this.mode ? "ABC" : (LOWER.mode == this.mode ? "abc" : (CAPITALIZED.mode == this.mode ? "Abc" : (NUMERIC.mode == this.mode ? "123" : (NATIVE.mode == this.mode ? Messages.bundle.get("nativeTextInputLabel") : "" + this.mode))));
    }
}
