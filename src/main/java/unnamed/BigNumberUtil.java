package unnamed;

/**
 * Word helpers of BigNumber and its decimal text: a value with a sign (1 or -1) printed in base
 * 10.
 */
final class BigNumberUtil {
    /**
     * Holds the magnitude only; the sign is kept separately in signum.
     */
    private final BigNumber value;
    private final int signum;

    BigNumberUtil(BigNumber value, int signum) {
        this.value = value;
        this.signum = signum;
    }

    public final String toString() {
        // A zero-length magnitude prints as "0", whatever signum is.
        if (this.value.length == 0) {
            return "0";
        }
        StringBuffer digits = new StringBuffer();
        BigNumber ten = new BigNumber(new int[] { 10 });
        // Works on a copy, so the divisions leave the value's own words unchanged.
        BigNumber rest = new BigNumber(new int[this.value.length]);
        System.arraycopy(this.value.words, this.value.offset, rest.words, 0, this.value.length);
        while (rest.length > 0) {
            BigNumber quotient = new BigNumber(new int[rest.length]);
            BigNumber remainder = new BigNumber(new int[rest.length + 1]);
            rest.divide(ten, quotient, remainder);
            // An empty remainder means digit 0. Digits come out least significant first: 123
            // yields 3, 2, 1.
            digits.append((char) ('0' + (remainder.length == 0 ? 0 : remainder.words[remainder.offset])));
            rest = quotient;
        }
        if (this.signum < 0) {
            // The minus sign is appended last because the buffer is reversed before it is
            // returned.
            digits.append('-');
        }
        return digits.reverse().toString();
    }

    /**
     * Number of significant bits of an unsigned word: 0 for 0, 32 when the top bit is set.
     */
    static int bitLength(int word) {
        int bits = 0;
        while (word != 0) {
            // Unsigned shift, so a negative word still reaches zero: -1 gives 32.
            word >>>= 1;
            ++bits;
        }
        return bits;
    }

    /**
     * Shifts the first length words (most significant first) left by shift bits, 0 < shift < 32;
     * bits leaving the top word are dropped.
     */
    static void normalize(int[] words, int length, int shift) {
        // Shift 0 would make back 32, which Java treats as a shift by 0. With shift 4, [0x1,
        // 0xF0000000] becomes [0x1F, 0].
        int back = 32 - shift;
        for (int i = 0; i < length - 1; ++i) {
            words[i] = (words[i] << shift) | (words[i + 1] >>> back);
        }
        words[length - 1] <<= shift;
    }
}
