package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * A still picture as the media session shows it: a Player with nothing to run, whose
 * "ImageControl" (itself) hands the picture's bytes to the view. Starting it shows the picture at
 * once, so it reports "started" and then "endOfMedia".
 */
final class ImageControl implements Player, Control {
    public byte[] imageData;
    private final String contentType;
    private final Vector listeners = new Vector();
    /**
     * The state constants come from Player. Each step below only moves one state forward.
     */
    private int state = UNREALIZED;

    ImageControl(byte[] imageData, String contentType) {
        this.imageData = imageData;
        this.contentType = contentType;
    }

    public final void realize() {
        // Calls in any other state, including after close, are ignored rather than thrown on.
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public final void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public final void start() {
        prefetch();
        // STARTED is held only while the STARTED event is delivered; it is back to PREFETCHED
        // before END_OF_MEDIA. Each further start repeats both events.
        if (state == PREFETCHED) {
            state = STARTED;
            tell(PlayerListener.STARTED);
            state = PREFETCHED;
            tell(PlayerListener.END_OF_MEDIA);
        }
    }

    public final void stop() {
        // Because start never leaves the state STARTED, this reports STOPPED only when a listener
        // calls stop during the STARTED event.
        if (state == STARTED) {
            state = PREFETCHED;
            tell(PlayerListener.STOPPED);
        }
    }

    public final void deallocate() {
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public final void close() {
        if (state != CLOSED) {
            // The state becomes CLOSED before listeners are told, so a close from inside a
            // listener does nothing. The picture's bytes are released.
            state = CLOSED;
            imageData = null;
            tell(PlayerListener.CLOSED);
        }
    }

    /**
     * A still has the one time 0.
     */
    public final long setMediaTime(long time) {
        // The requested time is ignored.
        return 0;
    }

    public final long getMediaTime() {
        return 0;
    }

    public final long getDuration() {
        return 0;
    }

    public final int getState() {
        return state;
    }

    public final String getContentType() {
        return contentType;
    }

    /**
     * A still is shown once; there is nothing to repeat.
     */
    public final void setLoopCount(int count) {
    }

    public final void addPlayerListener(PlayerListener listener) {
        // A listener added twice is still told once.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public final Control[] getControls() {
        return new Control[] { this };
    }

    public final Control getControl(String type) {
        // Any other type, including null, gives null.
        return "ImageControl".equals(type) ? this : null;
    }

    private void tell(String event) {
        // Listeners get a copy of the list, so one can add or remove listeners during its callback
        // without disturbing this loop. The event data is always 0.
        PlayerListener[] copy = new PlayerListener[listeners.size()];
        listeners.copyInto(copy);
        for (int i = 0; i < copy.length; i++) {
            copy[i].playerUpdate(this, event, new Long(0));
        }
    }
}
