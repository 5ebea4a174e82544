package unnamed;

import java.util.Vector;

/**
 * A recorder the chat screen and its toggles listen to: it tells its ConnectionListeners when a
 * recording starts (onClosed), ends and is kept (onConnected), ends unkept (onRetry) or fails
 * (onError), and hands out what was recorded.
 */
public abstract class RecorderBase {
    /**
     * Event codes for tell; any code other than BEGUN, KEPT or DROPPED is reported as an error.
     */
    static final int BEGUN = 0;
    static final int KEPT = 1;
    static final int DROPPED = 2;
    static final int FAILED = 3;
    /**
     * Both are handed out as stored, so callers share the same array.
     */
    public byte[] data;
    public String contentType;
    private final Vector listeners = new Vector();

    public final void addListener(ConnectionListener listener) {
        // A listener added twice is still told only once.
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final void removeListener(ConnectionListener listener) {
        listeners.removeElement(listener);
    }

    public final byte[] getRecordedData() {
        return data;
    }

    public final String getContentType() {
        return contentType;
    }

    /**
     * Tells every listener; a copy is walked so that a listener may remove itself meanwhile.
     */
    final void tell(int what, Throwable error) {
        ConnectionListener[] copy = new ConnectionListener[listeners.size()];
        listeners.copyInto(copy);
        for (int i = 0; i < copy.length; i++) {
            if (what == BEGUN) {
                copy[i].onClosed();
            } else if (what == KEPT) {
                copy[i].onConnected(this);
            } else if (what == DROPPED) {
                copy[i].onRetry();
            } else {
                // FAILED and any unknown code end here, with error passed on as given, null
                // included.
                copy[i].onError(error);
            }
        }
    }
}
