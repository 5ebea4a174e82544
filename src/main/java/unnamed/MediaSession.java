package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

/**
 * The media session: it owns the one Player the app shows at a time (the camera viewfinder, a
 * still picture or a clip) and tells every Track view what happens to it. Each player is opened by
 * a worker thread running an instance of this class; the player before it is first torn down by
 * a PlayerShutdownThread, which also stops the worker that opened it. A snapshot is taken on a
 * thread of its own.
 */
final class MediaSession implements Runnable {
    /**
     * Static, so there is one list for the app; setView replaces its contents.
     */
    private static final Vector tracks = new Vector();
    private static Player player;
    private static int kind;
    private static InputStream input;
    private static Thread worker;
    private static Thread shutdown;
    private static UpdateThread updater;
    private static String locator = "capture://video";
    private static boolean nullSnapshot;
    private static boolean refreshDisplay;
    private static RecordControl recorder;
    private static CountingByteStream recording;

    private final int type;
    private final byte[] data;
    private final String mime;
    private final Thread previous;
    private final Player camera;
    private final boolean snapshot;

    private MediaSession(int type, byte[] data, String mime, Thread previous, Player camera, boolean snapshot) {
        this.type = type;
        this.data = data;
        this.mime = mime;
        this.previous = previous;
        this.camera = camera;
        this.snapshot = snapshot;
    }

    /**
     * The camera locator: "capture://" and the device's name for it (X-Pax-Image-Capture).
     */
    static void setLocator(String captureLocator) {
        locator = captureLocator;
    }

    /**
     * Snapshots are taken in the device's own format (getSnapshot(null)) instead of as JPEG.
     */
    static void forceNullSnapshot() {
        nullSnapshot = true;
    }

    /**
     * The view that is told of the session's players from now on.
     */
    static void setView(Track view) {
        tracks.removeAllElements();
        tracks.addElement(view);
    }

    static Vector getTracks() {
        return tracks;
    }

    static Player getPlayer() {
        return player;
    }

    /**
     * Audio can be played: the device has the media API.
     */
    static boolean isSupported() {
        return System.getProperty("microedition.media.version") != null;
    }

    /**
     * The chat screen's camera toggle: still capture is allowed (X-Pax-AllowStillCapture) and the
     * device has a camera.
     */
    static boolean isCameraEnabled() {
        return AppConfig.isStillCaptureAllowed() && "true".equals(System.getProperty("supports.video.capture"));
    }

    /**
     * The chat screen's microphone toggle: audio capture is allowed (X-Pax-AllowAudioCapture) and
     * the device can record sound.
     */
    static boolean isMicrophoneEnabled() {
        return AppConfig.isAudioCaptureAllowed() && "true".equals(System.getProperty("supports.audio.capture"));
    }

    /**
     * Shows a still picture (type 2) or plays a clip from the given bytes.
     */
    static void play(int type, byte[] data, String mime) {
        open(type, data, mime);
    }

    /**
     * Opens the camera for the viewfinder.
     */
    static void startCapture() {
        // Null data makes load open the locator; type 2 also keeps imageGrabbed from starting the
        // updater.
        open(2, null, null);
    }

    static void close() {
        release();
    }

    private static synchronized void open(int type, byte[] data, String mime) {
        // The old player is released first, so there is only one current player; its shutdown
        // thread is what the new worker waits on.
        Thread before = release();
        // The worker field marks the current load; a worker that has been replaced closes its own
        // player and stays quiet on errors.
        worker = new Thread(new MediaSession(type, data, mime, before, null, false));
        worker.start();
    }

    /**
     * Tears the current player down on its own thread, telling the views, and returns that thread
     * so that the next worker can wait for it.
     */
    private static synchronized Thread release() {
        if (updater != null) {
            updater.stopPlayback();
        }
        // A shutdown thread is started only if a worker exists; otherwise the previous shutdown
        // thread is returned, and joining it returns at once if it has ended.
        if (worker != null) {
            shutdown = new PlayerShutdownThread(player, kind, true, input, null, worker);
            shutdown.start();
        }
        // Cleared at once, so getPlayer returns null while the old player is still being torn
        // down.
        player = null;
        input = null;
        worker = null;
        recorder = null;
        return shutdown;
    }

    /**
     * The view has taken the picture or placed the video, so the player may run.
     */
    static void imageGrabbed() {
        Player p = player;
        try {
            // Starts the player only once; a player that is already started is left alone.
            if (p != null && p.getState() != Player.STARTED) {
                p.start();
                if (kind != 2) {
                    updater().setMode(2);
                }
            }
        } catch (Throwable t) {
            fail(t);
        }
    }

    /**
     * The camera has just been opened: the screen must be shown again once for the video to
     * appear. True once per camera start.
     */
    static boolean needsDisplayRefresh() {
        // Reads and clears the flag, so only the first caller after a camera start gets true.
        boolean refresh = refreshDisplay;
        refreshDisplay = false;
        return refresh;
    }

    static void takeSnapshot() {
        // Uses the player of the moment; with none, shoot fails and fail reports it, since
        // snapshot is true.
        new Thread(new MediaSession(2, null, null, null, player, true)).start();
    }

    /**
     * Records what the camera sees until stop().
     */
    static void startRecording() {
        try {
            // Without a player or a RecordControl, the NullPointerException that follows goes to
            // the views through fail.
            recorder = (RecordControl) player.getControl("RecordControl");
            recording = new CountingByteStream();
            recorder.setRecordStream(recording);
            recorder.startRecord();
            updater().setMode(1);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /**
     * Ends a recording and hands what was recorded to the views; without one the player stops.
     */
    static void stop() {
        if (updater != null) {
            updater.stopPlayback();
        }
        // Cleared before stopping, so a second stop does not commit again but stops the player.
        RecordControl control = recorder;
        recorder = null;
        try {
            if (control != null) {
                control.stopRecord();
                // The recording is committed before its bytes are read.
                control.commit();
                byte[] clip = recording.toByteArray();
                for (int i = 0; i < tracks.size(); i++) {
                    ((Track) tracks.elementAt(i)).onMediaData(1, clip, control.getContentType(), player);
                }
            } else if (player != null) {
                player.stop();
            }
        } catch (Throwable t) {
            fail(t);
        }
    }

    private static UpdateThread updater() {
        if (updater == null) {
            // Created lazily once and kept across players.
            updater = new UpdateThread();
        }
        return updater;
    }

    public final void run() {
        try {
            if (snapshot) {
                shoot();
            } else {
                load();
            }
        } catch (InterruptedException e) {
            // torn down while waiting: the shutdown tells the views
        } catch (Throwable t) {
            // Errors from a worker that has already been replaced are dropped.
            if (snapshot || worker == Thread.currentThread()) {
                fail(t);
            }
        }
    }

    private void load() throws IOException, MediaException, InterruptedException {
        if (previous != null) {
            // Waits until the previous player has been torn down before creating the next one.
            previous.join();
        }
        Player p;
        InputStream in = null;
        // Null data always means the camera, whatever the type.
        if (data == null) {
            p = Manager.createPlayer(locator);
        } else if (type == 2) {
            p = new ImageControl(data, mime);
        } else {
            in = new ByteArrayInputStream(data);
            p = Manager.createPlayer(in, mime);
        }
        // Realized outside the lock, so a slow realize does not block release or open.
        p.realize();
        synchronized (MediaSession.class) {
            // replaced meanwhile: this player is nobody's
            if (worker != Thread.currentThread()) {
                p.close();
                return;
            }
            player = p;
            kind = type;
            input = in;
            // Only a camera start asks for the screen to be shown again.
            refreshDisplay = data == null;
        }
        // The views are told outside the lock.
        for (int i = 0; i < tracks.size(); i++) {
            ((Track) tracks.elementAt(i)).onPlayerState(type, p, false);
        }
    }

    private void shoot() throws MediaException {
        VideoControl control = (VideoControl) camera.getControl("VideoControl");
        byte[] image = control.getSnapshot(nullSnapshot ? null : "encoding=jpeg");
        String format = "image/png";
        // Format is taken from the first byte (JPEG 0xFF, GIF "G", BMP "B"), otherwise PNG; an
        // empty array throws and is reported.
        if (image[0] == (byte) 0xFF) {
            format = "image/jpeg";
        } else if (image[0] == 'G') {
            format = "image/gif";
        } else if (image[0] == 'B') {
            format = "image/bmp";
        }
        for (int i = 0; i < tracks.size(); i++) {
            ((Track) tracks.elementAt(i)).onMediaData(2, image, format, camera);
        }
    }

    private static void fail(Throwable t) {
        // With no views registered, the error is dropped.
        for (int i = 0; i < tracks.size(); i++) {
            Track view = (Track) tracks.elementAt(i);
            if (t instanceof MediaException) {
                view.onMediaError((MediaException) t);
            } else if (t instanceof IOException) {
                view.onIoError((IOException) t);
            } else if (t instanceof SecurityException) {
                view.onSecurityError((SecurityException) t);
            } else if (t instanceof OutOfMemoryError) {
                view.onMemoryError((OutOfMemoryError) t);
            } else {
                // Any other throwable reaches the views as a MediaException carrying its toString.
                view.onMediaError(new MediaException(t.toString()));
            }
        }
    }
}
