/*
 * Thread that starts voice capture. It releases any earlier player, creates and starts a player
 * for VoiceRecorder.locator if none remains, attaches the player listener, and points the player's
 * RecordControl at a byte stream. On any exception, or on OutOfMemoryError, it clears the
 * recording flag and reports through onError.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.RecordControl;

public final class RecordStarter extends Thread {
    private final VoiceRecorder recorder;

    public RecordStarter(final VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    public final void run() {
        recorder.prepare();
        try {
            if (recorder.player != null) {
                recorder.release();
            }

            // If release leaves player set, the existing player is reused rather than replaced.
            if (recorder.player == null) {
                recorder.player = Manager.createPlayer(VoiceRecorder.locator);
                recorder.player.realize();
                recorder.player.start();
            }

            recorder.player.removePlayerListener(VoiceRecorder.playerListener());
            recorder.player.addPlayerListener(VoiceRecorder.playerListener());

            // An existing stream is reset and reused; if the reset throws, a fresh
            // CountingByteStream takes its place.
            if (recorder.stream != null) {
                try {
                    recorder.stream.reset();
                } catch (Exception e) {
                    recorder.stream = new CountingByteStream();
                }
            } else {
                recorder.stream = new CountingByteStream();
            }

            // The record stream is set before startRecord, because MMAPI requires a destination to
            // be set before recording starts.
            recorder.recordControl = (RecordControl) recorder.player.getControl("RecordControl");
            recorder.recordControl.setRecordStream(recorder.stream);
            recorder.recordControl.startRecord();
        } catch (IOException e) {
            recorder.recording = false;
            recorder.onError(e);
            e.printStackTrace();
        } catch (MediaException e) {
            recorder.recording = false;
            recorder.onError(e);
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            recorder.recording = false;
            recorder.onError(e);
        } catch (NullPointerException e) {
            recorder.recording = false;
            recorder.onError(e);
            e.printStackTrace();
        } catch (Exception e) {
            recorder.recording = false;
            recorder.onError(e);
            e.printStackTrace();
        }
    }
}
