/*
 * Skips over tagged fields in a bit stream. readSymbol reads a 4-bit tag and steps past the
 * payload width that tag implies, handing only tag 9 to the AdaptiveGain codec to read a header.
 * skipEntry steps past a variable-length entry.
 */
package unnamed;

public final class ElementDecoder {
    private AdaptiveGain codec;

    public ElementDecoder(AdaptiveGain codec) {
        this.codec = codec;
    }

    public final void readSymbol(BitReader reader) {
        // Payload widths by tag: 0–1 is one bit, 2–7 four bits, 8 eight bits, 9 is read by the
        // codec, 10–11 sixteen bits, 12–13 thirty-two bits and 14–15 sixty-four bits.
        switch (reader.readBits(4)) {
            case 0:
                reader.skipBits(1);
                return;
            case 1:
                reader.skipBits(1);
                return;
            case 2:
                reader.skipBits(4);
                return;
            case 3:
                reader.skipBits(4);
                return;
            case 4:
                reader.skipBits(4);
                return;
            case 5:
                reader.skipBits(4);
                return;
            case 6:
                reader.skipBits(4);
                return;
            case 7:
                reader.skipBits(4);
                return;
            case 8:
                reader.skipBits(8);
                return;
            case 9:
                codec.readHeader(reader);
                return;
            case 10:
                reader.skipBits(16);
                return;
            case 11:
                reader.skipBits(16);
                return;
            case 12:
                reader.skipBits(32);
                return;
            case 13:
                reader.skipBits(32);
                return;
            case 14:
                reader.skipBits(64);
                return;
            case 15:
                reader.skipBits(64);
            default:
        }
    }

    public static void skipEntry(BitReader reader) {
        // Reads a 4-bit byte count, then skips 5 more bits plus that many bytes: a count of 3
        // skips 5 + 24 = 29 bits.
        int count = reader.readBits(4);
        reader.skipBits(5 + (count << 3));
    }
}
