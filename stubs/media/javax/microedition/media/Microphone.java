/*
 * Stand-in (media device): the microphone behind capture://audio. It "hears" a WAV file (looped)
 * or a generated sine tone ("tone:<Hz>", 8 kHz 16-bit mono) and records, as a WAV, as much of it
 * as the time that passed between startRecord and stopRecord. Not the real API's source.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.media.control.RecordControl;

final class Microphone extends DevicePlayer implements RecordControl {
    private final String source;
    private byte[] sound;
    private int format = 1;
    private int channels = 1;
    private int sampleRate = 8000;
    private int bits = 16;
    private OutputStream stream;
    private long since;
    private long heard;

    Microphone(String source) {
        super("audio/x-wav");
        this.source = source;
    }

    void open() throws MediaException {
        if (source.startsWith("tone:")) {
            double hertz = Double.parseDouble(source.substring(5));
            sound = new byte[2 * sampleRate];
            for (int i = 0; i < sampleRate; i++) {
                int sample = (int) (8000 * Math.sin(2 * Math.PI * hertz * i / sampleRate));
                sound[2 * i] = (byte) sample;
                sound[2 * i + 1] = (byte) (sample >> 8);
            }
            return;
        }
        try {
            readWave(source);
        } catch (IOException e) {
            throw new MediaException("microphone source " + source + ": " + e);
        }
    }

    /** Takes the format and the samples out of a RIFF WAVE file. */
    private void readWave(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        byte[] file;
        try {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                all.write(buffer, 0, n);
            }
            file = all.toByteArray();
        } finally {
            in.close();
        }
        if (file.length < 12 || !new String(file, 0, 4, "US-ASCII").equals("RIFF") || !new String(file, 8, 4, "US-ASCII").equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        for (int at = 12; at + 8 <= file.length;) {
            String id = new String(file, at, 4, "US-ASCII");
            int size = (int) little(file, at + 4, 4);
            if (id.equals("fmt ")) {
                format = (int) little(file, at + 8, 2);
                channels = (int) little(file, at + 10, 2);
                sampleRate = (int) little(file, at + 12, 4);
                bits = (int) little(file, at + 22, 2);
            } else if (id.equals("data")) {
                sound = new byte[Math.min(size, file.length - at - 8)];
                System.arraycopy(file, at + 8, sound, 0, sound.length);
            }
            at += 8 + size + (size & 1);
        }
        if (sound == null || sound.length < channels * bits / 8) {
            throw new IOException("WAV file without samples");
        }
    }

    private static long little(byte[] b, int at, int count) {
        long value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = value << 8 | (b[at + i] & 0xFF);
        }
        return value;
    }

    public void setRecordStream(OutputStream stream) {
        this.stream = stream;
        heard = 0;
    }

    /**
     * Timing starts in any player state and with no record stream set, whereas JSR-135
     * RecordControl records only while the player is started and throws IllegalStateException here
     * without a stream or location.
     */
    public void startRecord() {
        since = System.currentTimeMillis();
        tell(PlayerListener.RECORD_STARTED, new Long(heard * 1000));
    }

    public void stopRecord() {
        if (since != 0) {
            heard += System.currentTimeMillis() - since;
            since = 0;
            tell(PlayerListener.RECORD_STOPPED, new Long(heard * 1000));
        }
    }

    /** Writes what was heard while recording to the record stream, as a WAV file. */
    public void commit() throws IOException {
        stopRecord();
        int block = channels * bits / 8;
        // Nothing is sampled: the length is the time between startRecord and stopRecord times the
        // rate, and the source is repeated from its start to fill it. For example, 1000 ms at 8000
        // Hz, 16-bit mono gives 8000 frames, 16000 bytes.
        int length = (int) (heard * sampleRate / 1000) * block;
        ByteArrayOutputStream wave = new ByteArrayOutputStream(44 + length);
        wave.write("RIFF".getBytes("US-ASCII"));
        writeLittle(wave, 36 + length, 4);
        wave.write("WAVEfmt ".getBytes("US-ASCII"));
        writeLittle(wave, 16, 4);
        writeLittle(wave, format, 2);
        writeLittle(wave, channels, 2);
        writeLittle(wave, sampleRate, 4);
        writeLittle(wave, sampleRate * block, 4);
        writeLittle(wave, block, 2);
        writeLittle(wave, bits, 2);
        wave.write("data".getBytes("US-ASCII"));
        writeLittle(wave, length, 4);
        for (int written = 0; written < length;) {
            int n = Math.min(sound.length - sound.length % block, length - written);
            wave.write(sound, 0, n);
            written += n;
        }
        stream.write(wave.toByteArray());
        stream.flush();
        heard = 0;
    }

    private static void writeLittle(OutputStream out, int value, int count) throws IOException {
        for (int i = 0; i < count; i++) {
            out.write(value >> (8 * i));
        }
    }
}
