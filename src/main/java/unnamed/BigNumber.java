/*
 * Holds a non-negative integer as 32-bit words, most significant first, in words[offset ..
 * offset+length-1], with zero stored as length 0, and divides such numbers. divide is the entry
 * point: it handles the trivial cases itself and sends one-word divisors to divideByInt. Otherwise
 * it runs word-by-word long division with a normalized copy of the divisor, working in place on
 * the remainder's array through the shift helpers, multiplySubtractAt and addInto. Results go into
 * quotient and remainder objects supplied by the caller, whose arrays may be replaced when they
 * are too small.
 */
package unnamed;

final class BigNumber {
	/**
	 * Magnitude words, most significant first; only the slice that starts at offset and has length
	 * words counts, and the array may be longer.
	 */
	protected int[] words;
	protected int length;
	/**
	 * Index of the most significant word in use; trimLeadingZeros and the zero cases of divide
	 * reset it to 0 when length is 0.
	 */
	protected int offset;

	/**
	 * Zero, with a one-word array so that the equal case of divide and the single-word path can
	 * write words[0] without growing it.
	 */
	protected BigNumber() {
		this.offset = 0;
		this.words = new int[1];
		this.length = 0;
	}

	/**
	 * Wraps the given array without copying, so later arithmetic on this object changes the
	 * caller's array; any leading zero words are counted in length.
	 */
	protected BigNumber(int[] words) {
		this.offset = 0;
		this.words = words;
		this.length = words.length;
	}

	/**
	 * Parses an unsigned decimal number.
	 */
	protected BigNumber(String decimal) {
		if (decimal.length() == 0) {
			throw new NumberFormatException(decimal);
		}
		// Nine decimal digits always fit in one 32-bit word, so this many words is enough; the
		// value grows leftward from the end of the array.
		int[] w = new int[decimal.length() / 9 + 1];
		int used = 0;
		for (int c = 0; c < decimal.length(); ++c) {
			int digit = decimal.charAt(c) - '0';
			if (digit < 0 || digit > 9) {
				throw new NumberFormatException(decimal);
			}
			// Multiplies the used words by 10 and adds the digit, carrying from the least
			// significant word upward; e.g. for "12", after '1' the last word is 1 with used 1,
			// and after '2' it becomes 1*10+2 = 12.
			long carry = digit;
			for (int i = w.length - 1; i >= w.length - used; --i) {
				long v = (w[i] & 0xFFFFFFFFL) * 10 + carry;
				w[i] = (int) v;
				carry = v >>> 32;
			}
			// Only a carry out of the top word opens a new word above it; zero digits never do, so
			// "0" or "000" leave used at 0 and give the length-0 zero.
			if (carry != 0) {
				w[w.length - ++used] = (int) carry;
			}
		}
		this.words = w;
		this.offset = w.length - used;
		this.length = used;
	}

	private void clear() {
		this.length = 0;
		this.offset = 0;
		int length = words.length;

		for (int i = 0; i < length; ++i)
			this.words[i] = 0;
	}

	/**
	 * Compares magnitudes on the assumption that neither has leading zero words, so the longer
	 * number is larger; equal lengths are compared word by word from the top.
	 */
	private final int compareTo(BigNumber other)
	{
		if (this.length < other.length) {
			return -1;
		}

		if (this.length > other.length) {
			return 1;
		}

		for (int i = 0; i < this.length; ++i)
		{
			// Adding 0x80000000 flips the sign bit, so a signed comparison of x and y orders the
			// words as unsigned values.
			int x = this.words[this.offset + i] + 0x80000000;
			int y = other.words[other.offset + i] + 0x80000000;

			if (x < y)
			{
				return -1;
			}

			if (x > y)
			{
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Drops zero words from the top by advancing offset; if every word was zero, the number
	 * becomes length 0 with offset 0.
	 */
	private final void trimLeadingZeros()
	{
		if (this.length == 0)
		{
			this.offset = 0;
			return;
		}

		int start = this.offset;

		if (this.words[start] == 0)
		{
			int end = start + this.length;

			for (; ++start < end && this.words[start] == 0;) {
				;
			}

			int trimmed = start - this.offset;
			this.length -= trimmed;
			this.offset = this.length == 0 ? 0 : this.offset + trimmed;
		}
	}

	/**
	 * Copies the other number's used words to the start of this array, growing the array only when
	 * it is too short, so this number ends with offset 0.
	 */
	private void copyFrom(BigNumber other)
	{
		int otherLength = other.length;

		if (this.words.length < otherLength) {
			this.words = new int[otherLength];
		}

		for (int i = 0; i < otherLength; ++i) {
			this.words[i] = other.words[other.offset + i];
		}

		this.length = otherLength;
		this.offset = 0;
	}

	public final String toString()
	{
		return new BigNumberUtil(this, 1).toString();
	}

	/**
	 * Divides by 2^bits: whole words fall off the least significant end when length is cut, which
	 * leaves a bit shift of 0 to 31. If that shift is at least the top word's bit length, shifting
	 * left by 32 minus it and then dropping the last word gives the same value in one word fewer;
	 * e.g. bits 5 on two words with a top word of 0x10 shifts left by 27, giving 0x80000000 |
	 * low>>>5, then drops the low word.
	 */
	private void shiftRightWords(int bits)
	{
		if (this.length == 0)
		{
			return;
		}

		int wordShift = bits >>> 5;
		int bitShift = bits & 0x1F;
		this.length -= wordShift;

		if (bitShift == 0)
		{
			return;
		}

		if (bitShift >= BigNumberUtil.bitLength(this.words[this.offset]))
		{
			this.shiftLeftWordBits(32 - bitShift);
			this.length -= 1;
		}
		else
		{
			this.shiftRightBits(bitShift);
		}
	}

	/**
	 * Multiplies by 2^bits, growing the number at its least significant end, where zero words are
	 * appended.
	 */
	private void shiftLeftBits(int bits)
	{
		if (this.length == 0)
		{
			return;
		}

		int wordShift = bits >>> 5;
		int bitShift = bits & 0x1F;
		int bitLen = BigNumberUtil.bitLength(this.words[this.offset]);

		// The whole shift fits in the top word's unused high bits, so the words shift in place
		// without growing.
		if (bits <= 32 - bitLen)
		{
			this.shiftLeftWordBits(bitShift);
			return;
		}

		// One word for every 32 bits, plus one for bits that spill over the top word; that extra
		// word is not needed when the leftover bit shift still fits in the top word.
		int needed = this.length + wordShift + 1;

		if (bitShift <= 32 - bitLen)
		{
			needed -= 1;
		}

		// Makes room for needed words: either a new zero-filled array, or zeroing the spare tail
		// in place, or moving the words to the front of the array and zeroing the rest.
		if (this.words.length < needed)
		{
			int[] grown = new int[needed];

			for (int k = 0; k < this.length; ++k) {
				grown[k] = this.words[this.offset + k];
			}

			this.words = grown;
			this.length = needed;
			this.offset = 0;
		}
		else if (this.words.length - this.offset >= needed)
		{
			for (int k = 0; k < needed - this.length; ++k) {
				this.words[this.offset + this.length + k] = 0;
			}
		}
		else
		{
			for (int k = 0; k < this.length; ++k) {
				this.words[k] = this.words[this.offset + k];
			}

			for (int j = this.length; j < needed; ++j) {
				this.words[j] = 0;
			}

			this.offset = 0;
		}

		this.length = needed;

		if (bitShift == 0)
		{
			return;
		}

		// When the bits spill over, the number now sits one word too high, so shifting right by 32
		// - bitShift leaves the net left shift; e.g. 0x80000000 shifted by 4 becomes [0x80000000,
		// 0], then a right shift by 28 gives [0x8, 0], which is 0x800000000.
		if (bitShift <= 32 - bitLen) {
			this.shiftLeftWordBits(bitShift);
		}
		else {
			this.shiftRightBits(32 - bitShift);
		}
	}

	/**
	 * Adds source into the equally long window of target that starts at offset, least significant
	 * word first, and returns the carry out of the window's top word, which target does not
	 * receive.
	 */
	private static int addInto(int[] source, int[] target, int offset)
	{
		long carry = 0L;

		for (int k = source.length - 1; k >= 0; --k)
		{
			long sum = (source[k] & 0xFFFFFFFFL) + (target[k + offset] & 0xFFFFFFFFL) + carry;
			target[k + offset] = (int)sum;
			carry = sum >>> 32;
		}

		return (int)carry;
	}

	/**
	 * Subtracts multiplier times the length-word source from the length words of target that
	 * follow index offset, and returns the borrow out of the top; target[offset] itself is not
	 * touched. Each step's borrow is the high half of the product, plus one when the low-word
	 * subtraction wrapped, which the comparison with the complement of the product's low word
	 * detects.
	 */
	private static int multiplySubtractAt(int[] target, int[] source, int multiplier, int length, int offset)
	{
		long m = multiplier & 0xFFFFFFFFL;
		long borrow = 0L;
		int pos = offset + length;

		for (int k = length - 1; k >= 0; --k)
		{
			long product = (source[k] & 0xFFFFFFFFL) * m + borrow;
			long diff = target[pos] - product;
			target[pos--] = (int)diff;
			borrow = (product >>> 32) + ((diff & 0xFFFFFFFFL) > (~(int)product & 0xFFFFFFFFL) ? 1 : 0);
		}

		return (int)borrow;
	}

	/**
	 * Shifts the used words right by bits in place, pulling each word's low bits into the next
	 * lower word; the top word gains zeros and the word count stays the same. bits must be between
	 * 1 and 31, since Java masks a shift of 32 to 0.
	 */
	private final void shiftRightBits(int bits)
	{
		int[] w = this.words;
		int inv = 32 - bits;
		int idx = this.offset + this.length - 1;
		int cur = w[idx];

		for (; idx > this.offset; --idx)
		{
			int prev = cur;
			cur = w[idx - 1];
			w[idx] = (cur << inv) | (prev >>> bits);
		}

		w[this.offset] >>>= bits;
	}

	/**
	 * Shifts the used words left by bits in place, pulling high bits up from the next lower word;
	 * bits pushed out of the top word are lost, so callers shift only into the top word's free
	 * bits or drop the top word afterwards.
	 */
	private final void shiftLeftWordBits(int bits)
	{
		int[] w = this.words;
		int inv = 32 - bits;
		int pos = this.offset;
		int cur = w[pos];
		int end = pos + this.length - 1;

		for (; pos < end; ++pos)
		{
			int prev = cur;
			cur = w[pos + 1];
			w[pos] = (prev << bits) | (cur >>> inv);
		}

		w[this.offset + this.length - 1] <<= bits;
	}

	/**
	 * Divides this by a one-word divisor, writing the quotient into quotient and leaving the
	 * remainder in this as at most one word; divide calls it after copyFrom, so offset is 0.
	 */
	private void divideByInt(int divisor, BigNumber quotient)
	{
		long d = divisor & 0xFFFFFFFFL;

		if (this.length == 1)
		{
			long firstWord = this.words[this.offset] & 0xFFFFFFFFL;
			quotient.words[0] = (int)(firstWord / d);
			quotient.length = quotient.words[0] == 0 ? 0 : 1;
			quotient.offset = 0;
			this.words[0] = (int)(firstWord - quotient.words[0] * d);
			this.offset = 0;
			this.length = this.words[0] == 0 ? 0 : 1;
			return;
		}

		if (quotient.words.length < this.length) {
			quotient.words = new int[this.length];
		}

		quotient.offset = 0;
		quotient.length = this.length;
		int shift = 32 - BigNumberUtil.bitLength(divisor);
		int lastWord;
		long remainder = (lastWord = this.words[this.offset]) & 0xFFFFFFFFL;

		// The first quotient word is zero when the top dividend word is below the divisor;
		// otherwise the remainder of that word carries into the next step.
		if (remainder < d)
		{
			quotient.words[0] = 0;
		}
		else
		{
			quotient.words[0] = (int)(remainder / d);
			remainder = (lastWord = (int)(remainder - quotient.words[0] * d)) & 0xFFFFFFFFL;
		}

		int n = this.length;
		int[] pair = new int[2];

		while (--n > 0)
		{
			// Joins the running remainder with the next dividend word; because the remainder is
			// below the divisor, the quotient of this pair always fits in one word.
			long cur = (remainder << 32) | (this.words[this.offset + this.length - n] & 0xFFFFFFFFL);

			// A non-negative long can use Java's signed division; a value with the top bit set
			// needs the unsigned divideWords.
			if (cur >= 0L)
			{
				pair[0] = (int)(cur / d);
				pair[1] = (int)(cur - pair[0] * d);
			}
			else {
				divideWords(pair, cur, divisor);
			}

			quotient.words[this.length - n] = pair[0];
			remainder = (lastWord = pair[1]) & 0xFFFFFFFFL;
		}

		if (shift > 0) {
			this.words[0] = lastWord % divisor;
		} else {
			this.words[0] = lastWord;
		}

		this.length = this.words[0] == 0 ? 0 : 1;
		quotient.trimLeadingZeros();
	}

	/**
	 * Sets quotient and remainder so that this = quotient * divisor + remainder for magnitudes;
	 * the divisor's words are only read.
	 */
	protected final void divide(BigNumber divisor, BigNumber quotient, BigNumber remainder)
	{
		if (divisor.length == 0) {
			throw new ArithmeticException("BigInteger divide by zero");
		}

		if (this.length == 0)
		{
			quotient.offset = remainder.offset = 0;
			quotient.length = remainder.length = 0;
			return;
		}

		int cmp = this.compareTo(divisor);

		if (cmp < 0)
		{
			quotient.offset = 0;
			quotient.length = 0;
			remainder.copyFrom(this);
			return;
		}

		if (cmp == 0)
		{
			quotient.length = 1;
			quotient.words[0] = 1;
			remainder.offset = 0;
			remainder.length = 0;
			quotient.offset = 0;
			return;
		}

		// Quotient words are zeroed here because the main loop writes only non-zero digits.
		quotient.clear();

		if (divisor.length == 1)
		{
			remainder.copyFrom(this);
			remainder.divideByInt(divisor.words[divisor.offset], quotient);
			return;
		}

		// Normalization shifts the divisor's words, so a private copy leaves the caller's divisor
		// unchanged.
		int[] divisorWords = new int[divisor.length];

		for (int i = 0; i < divisor.length; ++i) {
			divisorWords[i] = divisor.words[divisor.offset + i];
		}

		int divisorLength = divisor.length;

		if (remainder.words.length < this.length + 1) {
			remainder.words = new int[this.length + 1];
		}

		// The dividend is stored from index 1, which leaves index 0 free for the extra top word
		// that the long division needs.
		for (int i = 0; i < this.length; ++i) {
			remainder.words[i + 1] = this.words[i + this.offset];
		}

		remainder.length = this.length;
		remainder.offset = 1;
		int savedLength;
		// An m-word dividend over an n-word divisor gives m - n + 1 quotient digits; e.g. 5 words
		// over 2 words gives 4.
		int quotientLength = (savedLength = remainder.length) - divisorLength + 1;

		if (quotient.words.length < quotientLength)
		{
			quotient.words = new int[quotientLength];
			quotient.offset = 0;
		}

		quotient.length = quotientLength;
		int[] quotientWords = quotient.words;
		// normalize so the top divisor word has its highest bit set
		int shift = 32 - BigNumberUtil.bitLength(divisorWords[0]);

		if (shift > 0)
		{
			BigNumberUtil.normalize(divisorWords, divisorLength, shift);
			remainder.shiftLeftBits(shift);
		}

		// If normalizing produced no new top word, a zero word is put in front, so the remainder
		// always has one word more than the dividend.
		if (remainder.length == savedLength)
		{
			remainder.offset = 0;
			remainder.words[0] = 0;
			++remainder.length;
		}

		int top = divisorWords[0];
		long topUnsigned = top & 0xFFFFFFFFL;
		int second = divisorWords[1];
		int[] pair = new int[2];

		for (int j = 0; j < quotientLength; ++j)
		{
			boolean overflow = false;
			// Estimates the next digit by dividing the top two remainder words by the top divisor
			// word.
			int high = remainder.words[j + remainder.offset];
			int highSigned = high + 0x80000000;
			int low = remainder.words[j + 1 + remainder.offset];
			int digit;
			int rem;

			// When the top words are equal, the estimate would not fit in a word, so it is capped
			// at 0xFFFFFFFF and the partial remainder is high + low; overflow records that this
			// sum wrapped past 32 bits, and then the refinement below is skipped.
			if (high == top)
			{
				digit = -1;
				rem = high + low;
				overflow = rem + 0x80000000 < highSigned;
			}
			else
			{
				long combined;

				if ((combined = ((long)high << 32) | (low & 0xFFFFFFFFL)) >= 0L)
				{
					digit = (int)(combined / topUnsigned);
					rem = (int)(combined - digit * topUnsigned);
				}
				else {
					divideWords(pair, combined, top);
					digit = pair[0];
					rem = pair[1];
				}
			}

			if (digit != 0)
			{
				if (!overflow)
				{
					// Checks the estimate against the second divisor word and the third remainder
					// word and lowers it by at most two; the second test runs only if adding top
					// back to rem did not wrap.
					long next = remainder.words[j + 2 + remainder.offset] & 0xFFFFFFFFL;

					if (unsignedGreater((second & 0xFFFFFFFFL) * (digit & 0xFFFFFFFFL), ((rem & 0xFFFFFFFFL) << 32) | next))
					{
						--digit;

						if (((rem = (int)((rem & 0xFFFFFFFFL) + topUnsigned)) & 0xFFFFFFFFL) >= topUnsigned && unsignedGreater((second & 0xFFFFFFFFL) * (digit & 0xFFFFFFFFL), ((rem & 0xFFFFFFFFL) << 32) | next))
						{
							--digit;
						}
					}
				}

				// The top word is zeroed because the returned borrow is compared with the saved
				// high word instead: a borrow above it means the subtraction went negative, so the
				// divisor is added back once and the digit lowered.
				remainder.words[j + remainder.offset] = 0;

				if (multiplySubtractAt(remainder.words, divisorWords, digit, divisorLength, j + remainder.offset) + 0x80000000 > highSigned)
				{
					addInto(divisorWords, remainder.words, j + 1 + remainder.offset);
					--digit;
				}

				quotientWords[j] = digit;
			}
		}

		// Undoes normalization on the remainder only; the quotient needs no shift because both
		// operands were scaled by the same factor.
		if (shift > 0) {
			remainder.shiftRightWords(shift);
		}

		remainder.trimLeadingZeros();
		quotient.trimLeadingZeros();
	}

	/**
	 * Adding 2^63 to both values flips their sign bits, so the signed comparison orders them as
	 * unsigned 64-bit values.
	 */
	private static boolean unsignedGreater(long x, long y)
	{
		return (x + 0x8000000000000000L > y + 0x8000000000000000L);
	}

	/**
	 * Unsigned division of a 64-bit dividend by a 32-bit divisor, with the quotient and remainder
	 * written to out. Halving both makes the dividend non-negative for Java's signed division, and
	 * the estimate is then corrected by adding or subtracting the divisor; a divisor of 1 is
	 * handled first because halving it gives 0.
	 */
	private static void divideWords(int[] out, long dividend, int divisor)
	{
		long unsignedDivisor;

		if ((unsignedDivisor = divisor & 0xFFFFFFFFL) == 1L)
		{
			out[0] = (int)dividend;
			out[1] = 0;
			return;
		}

		long q = (dividend >>> 1) / (unsignedDivisor >>> 1);
		long r = dividend - q * unsignedDivisor;

		while (r < 0L)
		{
			r += unsignedDivisor;
			--q;
		}

		while (r >= unsignedDivisor)
		{
			r -= unsignedDivisor;
			++q;
		}

		out[0] = (int)q;
		out[1] = (int)r;
	}
}
