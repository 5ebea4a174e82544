/*
 * Stand-in (media device): what the stand-in's microphone, camera and sound output share - the
 * player states, the listeners and the controls. Not the real API's source.
 */
package javax.microedition.media;

import java.util.Vector;

abstract class DevicePlayer implements Player {
    private final Vector listeners = new Vector();
    private final String contentType;
    int state = UNREALIZED;

    DevicePlayer(String contentType) {
        this.contentType = contentType;
    }

    /** Opens the device or reads the media; called once, by realize. */
    abstract void open() throws MediaException;

    public void realize() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
        if (state == UNREALIZED) {
            open();
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        if (state == PREFETCHED) {
            state = STARTED;
            tell(PlayerListener.STARTED, new Long(getMediaTime()));
        }
    }

    /**
     * A closed player ignores this call here, and deallocate below does the same; a JSR-135 Player
     * throws IllegalStateException from both when closed.
     */
    public void stop() throws MediaException {
        if (state == STARTED) {
            state = PREFETCHED;
            tell(PlayerListener.STOPPED, new Long(getMediaTime()));
        }
    }

    public void deallocate() {
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state != CLOSED) {
            state = CLOSED;
            tell(PlayerListener.CLOSED, null);
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("a live device cannot be positioned");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * This always throws, at any state and count; a JSR-135 Player throws IllegalStateException
     * only when started or closed.
     */
    public void setLoopCount(int count) {
        throw new IllegalStateException("a live device plays once");
    }

    public void addPlayerListener(PlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return this instanceof Control ? new Control[] { (Control) this } : new Control[0];
    }

    /** The control named, short ("VideoControl") or in full, if this player has it. */
    public Control getControl(String name) {
        try {
            Class type = Class.forName(name.indexOf('.') < 0 ? "javax.microedition.media.control." + name : name);
            return type.isInstance(this) ? (Control) this : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    void tell(String event, Object data) {
        PlayerListener[] copy = new PlayerListener[listeners.size()];
        listeners.copyInto(copy);
        for (int i = 0; i < copy.length; i++) {
            copy[i].playerUpdate(this, event, data);
        }
    }
}
