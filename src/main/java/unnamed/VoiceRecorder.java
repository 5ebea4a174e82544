package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.RecordControl;

/**
 * The app's voice recorder. A RecordStarter opens the microphone (locator) and records into
 * stream; once the device reports that recording began, the listeners hear of it. A RecordStopper
 * ends it: kept and handed on (handleFinished) or dropped (notifyStopped).
 */
public final class VoiceRecorder extends RecorderBase implements PlayerListener {
    public static String locator = "capture://audio";
    private static VoiceRecorder instance;
    public Player player;
    public CountingByteStream stream;
    public RecordControl recordControl;
    /** A recording is under way: from the start until it stops or fails. */
    public boolean recording;
    /** The device reported that recording began; a stop is due. */
    public boolean active;
    /** The recording being started or stopped is no longer wanted. */
    public boolean cancelled;
    /** A start was asked for and has not begun recording yet. */
    public boolean pending;
    public Thread starter;
    public String buildTarget;

    /**
     * Created on first use; synchronized so that two threads always get the same instance.
     */
    public static synchronized VoiceRecorder getInstance() {
        if (instance == null) {
            instance = new VoiceRecorder();
        }
        return instance;
    }

    static PlayerListener playerListener() {
        return getInstance();
    }

    /**
     * A recording cancelled while it was being stopped is reported as DROPPED instead of KEPT.
     */
    static void handleFinished(VoiceRecorder recorder) {
        if (recorder.cancelled) {
            recorder.notifyStopped();
        } else {
            recorder.tell(KEPT, null);
        }
    }

    final void prepare() {
        recording = true;
    }

    /**
     * Closes the microphone and forgets it.
     */
    final void release() {
        // A second call finds player null and only clears recordControl again.
        if (player != null) {
            player.removePlayerListener(this);
            player.close();
            player = null;
        }
        recordControl = null;
    }

    /**
     * The flags are cleared before listeners hear FAILED, so a listener reacting to it sees an
     * idle recorder.
     */
    final void onError(Throwable error) {
        recording = false;
        active = false;
        pending = false;
        release();
        tell(FAILED, error);
    }

    final void notifyStopped() {
        tell(DROPPED, null);
    }

    /**
     * Ends the recording, keeping it (commit) or not. When nothing records yet, a start still under
     * way is dropped as soon as it begins.
     */
    public final void stopRecording(boolean commit) {
        // active is cleared before the stopper starts, so a second stop cannot start a second
        // stopper.
        if (active) {
            active = false;
            new RecordStopper(this, commit).start();
        } else {
            // cancelled makes the coming RECORD_STARTED start a stopper that drops the recording.
            cancelled = true;
            notifyStopped();
        }
    }

    /**
     * Only RECORD_STARTED is acted on; all other player events are ignored.
     */
    public final void playerUpdate(Player p, String event, Object eventData) {
        if (PlayerListener.RECORD_STARTED.equals(event)) {
            pending = false;
            if (cancelled) {
                new RecordStopper(this, false).start();
            } else {
                active = true;
                tell(BEGUN, null);
            }
        }
    }
}
