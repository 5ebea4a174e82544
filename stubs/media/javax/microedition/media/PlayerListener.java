/*
 * Stand-in (media device): MMAPI's PlayerListener with the recording and size events the app
 * listens for, which MicroEmulator 2.0.4's lacks. Not the real API's source.
 */
package javax.microedition.media;

public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String DURATION_UPDATED = "durationUpdated";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String DEVICE_AVAILABLE = "deviceAvailable";
    String VOLUME_CHANGED = "volumeChanged";
    String ERROR = "error";
    String CLOSED = "closed";
    String RECORD_STARTED = "recordStarted";
    String RECORD_STOPPED = "recordStopped";
    String SIZE_CHANGED = "sizeChanged";

    void playerUpdate(Player player, String event, Object eventData);
}
