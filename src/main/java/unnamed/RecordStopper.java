/*
 * Thread that stops an active recording, then either commits it or discards it. A commit copies
 * the stream's bytes and the content type into the recorder before calling handleFinished; a
 * discard calls notifyStopped. The finally block clears both flags and releases the recorder in
 * every outcome.
 */
package unnamed;

import java.io.IOException;

final class RecordStopper extends Thread {
    private final boolean commit;
    private final VoiceRecorder recorder;

    RecordStopper(final VoiceRecorder recorder, final boolean commit) {
        this.recorder = recorder;
        this.commit = commit;
    }

    public final void run() {
        try {
            recorder.recordControl.stopRecord();

            if (commit) {
                recorder.recordControl.commit();

                // Read only after commit, once the stream holds the finished recording.
                recorder.data = recorder.stream.toByteArray();
                recorder.contentType = recorder.recordControl.getContentType();

                VoiceRecorder.handleFinished(recorder);
            } else {
                recorder.notifyStopped();
            }
        } catch (IOException e) {
            e.printStackTrace();
            recorder.onError(e);
        } catch (OutOfMemoryError e) {
            recorder.data = null;
            recorder.onError(e);
        } finally {
            recorder.recording = false;
            recorder.active = false;

            recorder.release();
        }
    }
}
