/*
 * Reads a byte array bit by bit, most significant bit first, with bytePos and bitPos as one shared
 * cursor that skipBits, readBits and copyTo all advance or hand on.
 */
package unnamed;

public final class BitReader {
    public byte[] data;
    public int bytePos;
    public int bitPos;

    public final void skipBits(int count) {
        // Whole bytes move bytePos and the remainder moves bitPos, carrying at most once into the
        // next byte: bitPos 6 plus skipBits(3) gives bitPos 1 and bytePos one higher.
        this.bytePos += count >> 3;
        this.bitPos += count & 0x07;
        if (this.bitPos > 7) {
            this.bitPos -= 8;
            ++this.bytePos;
        }
    }

    public final int readBits(int count) {
        int result = 0;
        while (count != 0) {
            // Shifts in the bit at bitPos, counted from the top of the byte: with 0xA0 and bitPos
            // 0, readBits(3) yields binary 101, which is 5.
            result = result << 1 | (this.data[this.bytePos] & 0xFF) >> 7 - this.bitPos & 1;

            ++this.bitPos;
            if (this.bitPos == 8) {
                this.bitPos = 0;
                ++this.bytePos;
            }
            count--;
        }
        return result;
    }

    /** Hands the unread bytes to a JSpeex bit buffer, positioned at this reader's bit. */
    public final void copyTo(org.xiph.speex.Bits bits) {
        bits.read_from(this.data, this.bytePos, this.data.length - this.bytePos);
        bits.advance(this.bitPos);
    }
}
