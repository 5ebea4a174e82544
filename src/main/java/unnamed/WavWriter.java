/*
 * Builds a WAV file in memory. reset starts a new buffer, close writes a header with zeroed size
 * fields, writeBytes appends audio and counts it, and toBytes patches the RIFF and data sizes into
 * a copy of the bytes. The calls must come in that order: buffer is null before reset, and toBytes
 * patches fixed offsets at the start.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class WavWriter extends ByteSink {
    private ByteArrayOutputStream buffer;
    /**
     * Counts only the audio bytes added by writeBytes; header bytes are not included.
     */
    private int dataSize = 0;
    private int sampleRate;
    private int channels;
    /**
     * Set true only by the two-argument constructor, which selects the 16-bit PCM header.
     */
    private boolean rawPcm;

    public WavWriter() {
    }

    public WavWriter(final int rate, final int channelCount) {
        this();
        this.sampleRate = rate;
        this.channels = channelCount;
        this.rawPcm = true;
    }

    /**
     * Closing a ByteArrayOutputStream has no effect, so toBytes still works after flush.
     */
    public final void flush() throws IOException {
        buffer.close();
    }

    public final byte[] toBytes() {
        final byte[] data = buffer.toByteArray();
        // The RIFF size counts everything after the first 8 bytes, the tag and this field; a
        // 44-byte header plus 1000 data bytes gives 1036.
        final int totalLength = data.length - 8;
        // Written little-endian, lowest byte first.
        data[4] = (byte) (totalLength & 0xFF);
        data[5] = (byte) ((totalLength >>> 8) & 0xFF);
        data[6] = (byte) ((totalLength >>> 16) & 0xFF);
        data[7] = (byte) ((totalLength >>> 24) & 0xFF);
        // Offset 40 is the data size field in the 44-byte PCM header: 12 bytes of RIFF/WAVE, a
        // 24-byte fmt chunk, and then the data tag at 36. The buffer must therefore hold at least
        // 44 bytes, which close provides.
        data[40] = (byte) (dataSize & 0xFF);
        data[41] = (byte) ((dataSize >>> 8) & 0xFF);
        data[42] = (byte) ((dataSize >>> 16) & 0xFF);
        data[43] = (byte) ((dataSize >>> 24) & 0xFF);
        return data;
    }

    public final void reset() {
        // Drops any previous contents and zeroes the count; this must run before any write,
        // because buffer starts null.
        buffer = new ByteArrayOutputStream();
        dataSize = 0;
    }

    private static int[][][] frameSizeTable = {
        {{  8,  8,  8,  1,  1,  2,  2,  2,  2,  2,  2},
         {  2,  1,  1,  7,  7,  8,  8,  8,  8,  3,  3}},
        {{  8,  8,  8,  2,  1,  1,  2,  2,  2,  2,  2},
         {  1,  2,  2,  8,  7,  6,  3,  3,  3,  3,  3}},
        {{  8,  8,  8,  1,  2,  2,  1,  1,  1,  1,  1},
         {  2,  1,  1,  7,  8,  3,  6,  6,  5,  5,  5}}
    };


    private static int[][][] bitrateTable = {
         {{  43,  79,  119, 160, 160, 220, 220, 300, 300, 364, 492},
          {  60,  96, 136, 177, 177, 237, 237, 317, 317, 381, 509}},
         {{  79, 115, 155, 196, 256, 336, 412, 476, 556, 684, 844},
          {  96, 132, 172, 213, 273, 353, 429, 493, 573, 701, 861}},
        {{  83, 151, 191, 232, 292, 372, 448, 512, 592, 720, 880},
         { 100, 168, 208, 249, 309, 389, 465, 529, 609, 737, 897}}
    };


    public final void close() throws IOException {
        // Write wave header first...

        // "RIFF" - tag
        final byte[] riffData = "RIFF".getBytes();
        buffer.write(riffData, 0, riffData.length);

        // Chunk size, field to be updated later
        writeInt(buffer, 0);

        // "WAVE"
        final byte[] waveData =  "WAVE".getBytes();
        buffer.write(waveData, 0, waveData.length);

        // "fmt " - tag
        final byte[] formatData = "fmt ".getBytes();
        buffer.write(formatData, 0, formatData.length);

        // The PCM fmt chunk is 16 bytes. The byte rate is rate × channels × 2 for 16-bit samples,
        // so 8000 Hz stereo gives 32000, and the block align is channels × 2, which is 4 for
        // stereo.
        if (rawPcm) {
            // Subchunk1 size
            writeInt(buffer, 16);

            // AudioFormat, 1 is PCM and the usage of "short"
            writeShort(buffer, (short) 1);

            // Number of channels
            writeShort(buffer, (short) channels);

            // Sample rate
            writeInt(buffer, sampleRate);

            // Byte rate
            writeInt(buffer, sampleRate * channels << 1);

            // Block align - two bytes per sample here
            writeShort(buffer, (short) (channels << 1));

            // Bits per sample
            writeShort(buffer, (short) 16);
        } else {
            // Subchunk1 size
            final String s = null;
            final int suffixLen = s.length();
            final int headerLen = (short) (100  + suffixLen);
            writeInt(buffer, headerLen);

            // Format tag
            writeShort(buffer, (short) -24311);

            // Number of channels
            writeShort(buffer, (short) channels);

            // Sample rate
            writeInt(buffer, sampleRate);

            final int wordCount = frameSizeTable[-1][channels - 1][0];
            final int wordWidth = bitrateTable[-1][channels - 1][0];
            final int rateBits = ((wordWidth * wordCount + 7 >> 3) * 50 << 3) / wordWidth + 7 >> 3;

            // Byte rate
            writeInt(buffer, rateBits);

            // Block align
            writeShort(buffer, (short) (frameSizeTable[-1][channels - 1][0] * bitrateTable[-1][channels - 1][0] + 7 >> 3));

            // Bits per sample
            writeShort(buffer, (short) 0);

            // Extra format bytes
            writeShort(buffer, (short) (suffixLen + 82));

            buffer.write(1);
            buffer.write(0);

            // Speex header
            final byte[] headerData = new byte[80];

            putString(headerData, 0, "Speex   ");
            putString(headerData, 8, "speex-1.0");
            System.arraycopy(new byte[11], 0, headerData, 17, 11);
            putInt(headerData, 28, 1);

            // Header size
            putInt(headerData, 32, 80);

            // Sample rate
            putInt(headerData, 36, sampleRate);

            putInt(headerData, 40, 0);
            putInt(headerData, 44, 4);

            // Number of channels
            putInt(headerData, 48, channels);

            putInt(headerData, 52, -1);
            putInt(headerData, 56, 160);
            putInt(headerData, 60, 0);
            putInt(headerData, 64, 0);
            putInt(headerData, 68, 0);
            putInt(headerData, 72, 0);
            putInt(headerData, 76, 0);

            buffer.write(headerData);

            for (int i = 0, len = s.length(); i < len; i++) {
                buffer.write((byte) s.charAt(i));
            }
        }

        // "data" - tag
        final byte[] dataData = "data".getBytes();
        // The data tag is followed by a zero size, which toBytes overwrites at offset 40.
        buffer.write(dataData, 0, dataData.length);

        // Data size
        writeInt(buffer, 0);
    }

    /**
     * Appends the first len bytes of data and adds len to dataSize; it belongs after close has
     * written the header.
     */
    public final void writeBytes(final byte[] data, final int len) {
        buffer.write(data, 0, len);
        dataSize += len;
    }
}
