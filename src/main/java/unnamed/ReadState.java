package unnamed;

/**
 * A character an input method typed: the character, whether it is still composing (a further
 * press of the same key may replace it), and when it was typed.
 */
public final class ReadState {
    /**
     * Public mutable fields with no checks; writers and readers share them directly.
     */
    public boolean composing;
    public char ch;
    public long timestamp;
}
