/*
 * Stand-in (media device): the sound output. Playing a clip writes what the player got to a file
 * in the output folder (clip-<n>.<ext>), reports it started, and reports its end once the clip's
 * length (known for WAV) has passed. Not the real API's source.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class AudioOut extends DevicePlayer {
    private static int clips;
    private final byte[] clip;
    private final String folder;
    private final long duration;
    private long startedAt;

    AudioOut(InputStream stream, String type, String folder) throws IOException {
        super(type);
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = stream.read(buffer)) > 0;) {
            all.write(buffer, 0, n);
        }
        this.clip = all.toByteArray();
        this.folder = folder;
        this.duration = waveLength();
    }

    void open() throws MediaException {
        if (!new File(folder).isDirectory() && !new File(folder).mkdirs()) {
            throw new MediaException("no output folder " + folder);
        }
    }

    /** The length of a WAV clip in microseconds: its data chunk over its byte rate. */
    private long waveLength() {
        if (clip.length < 12 || clip[0] != 'R' || clip[8] != 'W') {
            return TIME_UNKNOWN;
        }
        long byteRate = 0;
        for (int at = 12; at + 8 <= clip.length;) {
            long size = little(at + 4);
            if (clip[at] == 'f' && clip[at + 1] == 'm') {
                byteRate = little(at + 16);
            } else if (clip[at] == 'd' && clip[at + 1] == 'a' && byteRate > 0) {
                return Math.min(size, clip.length - at - 8) * 1000000L / byteRate;
            }
            at += 8 + size + (size & 1);
        }
        return TIME_UNKNOWN;
    }

    private long little(int at) {
        return (clip[at] & 0xFF) | (clip[at + 1] & 0xFF) << 8 | (clip[at + 2] & 0xFF) << 16 | (long) (clip[at + 3] & 0xFF) << 24;
    }

    /**
     * Nothing is heard: the clip's bytes go to a new numbered file and STARTED is reported.
     * END_OF_MEDIA is timed from the WAV length, and comes at once when that length is unknown,
     * because TIME_UNKNOWN is clamped to 0 ms.
     */
    public void start() throws MediaException {
        prefetch();
        if (state != PREFETCHED) {
            return;
        }
        File out;
        synchronized (AudioOut.class) {
            out = new File(folder, "clip-" + (++clips) + "." + extension());
        }
        try {
            OutputStream file = new FileOutputStream(out);
            try {
                file.write(clip);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            throw new MediaException("cannot play into " + out + ": " + e);
        }
        startedAt = System.currentTimeMillis();
        super.start();
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(Math.max(0, duration) / 1000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (AudioOut.this) {
                    if (state != STARTED) {
                        return;
                    }
                    state = PREFETCHED;
                }
                tell(PlayerListener.END_OF_MEDIA, new Long(getDuration()));
            }
        }.start();
    }

    private String extension() {
        String type = getContentType();
        if (type.indexOf("wav") >= 0) {
            return "wav";
        } else if (type.indexOf("amr") >= 0) {
            return "amr";
        } else if (type.indexOf("midi") >= 0) {
            return "mid";
        } else if (type.indexOf("mpeg") >= 0) {
            return "mp3";
        } else if (type.indexOf("basic") >= 0) {
            return "au";
        }
        return "bin";
    }

    public long getDuration() {
        return duration;
    }

    /**
     * This gives 0 whenever the clip is not playing, so a stopped clip loses its position; a
     * JSR-135 Player keeps its media time when stopped.
     */
    public long getMediaTime() {
        if (state != STARTED) {
            return 0;
        }
        long now = (System.currentTimeMillis() - startedAt) * 1000;
        return duration == TIME_UNKNOWN ? now : Math.min(now, duration);
    }
}
