package unnamed;

public final class NumberParser {
    /**
     * Parses an id. Ids are unsigned 64-bit numbers, so one above Long.MAX_VALUE comes back with
     * the same 64 bits as a negative long. Text that is not a number throws NumberFormatException.
     */
    public static long parseId(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            BigNumber number = new BigNumber(value);
            if (number.length > 2) {
                throw ex;
            }
            long bits = 0L;
            for (int i = 0; i < number.length; ++i) {
                bits = (bits << 32) | (number.words[number.offset + i] & 0xFFFFFFFFL);
            }
            return bits;
        }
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
