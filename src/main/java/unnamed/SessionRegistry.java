/*
 * Maps each conversation Element to a NotificationList of timestamped callbacks and tells
 * PageListeners when sessions open and close. Sessions are created lazily, by getSession with
 * create set or by addEntry. Both mark the element open and fire onOpen. removeSession clears the
 * entries, resets the element's level, fires code 3 on the list and then fires onClose. Entries
 * stay in ascending timestamp order, and each insertion fires code 1 on the list.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SessionRegistry {
    public final Vector listeners = new Vector();
    public final Hashtable sessions = new Hashtable();
    
    /**
     * Only registers the session; callers notify afterwards, so listeners already find it in the
     * table.
     */
    private NotificationList createSession(Element view) {
        NotificationList session = new NotificationList();
        session.conversation = view;
        this.sessions.put(view, session);
        return session;
    }
    
    /**
     * Each session is closed with full notification, and then the table is cleared.
     */
    public final void removeAll() {
        Enumeration keys = this.sessions.keys();
        while (keys.hasMoreElements()) {
            this.removeSession((Element)keys.nextElement());
        }
        this.sessions.clear();
    }
    
    /**
     * An unknown view is ignored. A known one is marked closed before onClose reaches listeners.
     */
    public final void removeSession(Element view) {
        final NotificationList dispatcher = (NotificationList)this.sessions.remove(view);
        if (dispatcher != null) {
            dispatcher.items.removeAllElements();
            dispatcher.conversation.setLevel(0);
            dispatcher.fire(dispatcher, 3);
            final Enumeration elements = this.listeners.elements();
            view.setOpen(false);
            while (elements.hasMoreElements()) {
                final Object nextElement;
                if ((nextElement = elements.nextElement()) instanceof PageListener) {
                    ((PageListener)nextElement).onClose(view);
                }
            }
        }
    }
    
    /**
     * With create false this only looks up and may return null; with create true a missing
     * session is created and onOpen fires.
     */
    public final NotificationList getSession(final Element view, final boolean create) {
        NotificationList session;
        // With create false, a missing session returns null and nothing is notified.
        if ((session = (NotificationList)this.sessions.get(view)) == null && create) {
            session = this.createSession(view);
            this.notifyOpened(view);
        }
        return session;
    }
    
    /**
     * Returns false only for a null callback or view; otherwise the entry is always added.
     */
    public final boolean addEntry(final Callback callback, final Element view) {
        if (callback == null || view == null) {
            return false;
        }
        NotificationList dispatcher;
        if ((dispatcher = (NotificationList)this.sessions.get(view)) == null) {
            dispatcher = this.createSession(view);
            this.notifyOpened(view);
        }
        if (dispatcher.items.size() == 0) {
            dispatcher.items.addElement(callback);
            dispatcher.fire(callback, 1);
        }
        else {
            // keep entries sorted by ascending timestamp
            for (int i = dispatcher.items.size() - 1; i >= 0; --i) {
                // Scans from the newest end for the last entry not later than the new one, so
                // equal timestamps keep arrival order. For example, with times 10, 20, 30, a new
                // 20 goes after the existing 20, at index 2.
                if (((Callback)dispatcher.items.elementAt(i)).timestamp <= callback.timestamp) {
                    dispatcher.items.insertElementAt(callback, i + 1);
                    dispatcher.fire(callback, 1);
                    return true;
                }
            }
            // Older than every existing entry, so it goes first.
            dispatcher.items.insertElementAt(callback, 0);
            dispatcher.fire(callback, 1);
        }
        return true;
    }
    
    public final void addListener(final PageListener pageListener) {
        this.listeners.addElement(pageListener);
    }
    
    private void notifyOpened(final Element el) {
        final Enumeration elements = this.listeners.elements();
        // Marked open before listeners run, so they see the element already open.
        el.setOpen(true);
        while (elements.hasMoreElements()) {
            final Object nextElement;
            if ((nextElement = elements.nextElement()) instanceof PageListener) {
                ((PageListener)nextElement).onOpen(el);
            }
        }
    }
}
