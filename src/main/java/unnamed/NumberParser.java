package unnamed;

public final class NumberParser {
    static {
        // Runs once when the class loads; the result is not kept.
        new BigNumber("9223372036854775808");
    }

    /**
     * Returns -1 for text that is not a number, so it cannot be told apart from a parsed "-1".
     */
    public static long parse(String input) {
        try {
            return Long.parseLong(input);
        } catch (NumberFormatException ex) {
            return -1L;
        }
    }
}
