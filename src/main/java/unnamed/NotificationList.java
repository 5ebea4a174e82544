package unnamed;

import java.util.Vector;

public final class NotificationList extends ChangeNotifier {
    public final Vector items = new Vector();
    Element conversation;

    /**
     * Counts the items that have not been read yet.
     */
    public final int countUnread() {
        int count = 0;
        int size = this.items.size();

        for (int i = 0; i < size; ++i) {
            if (!((Callback) this.items.elementAt(i)).read) {
                ++count;
            }
        }

        return count;
    }

    public final void markAllRead() {
        for (int i = 0; i < this.items.size(); ++i) {
            ((Callback) this.items.elementAt(i)).read = true;
        }

        // Listeners get event -1 after every item is marked read.
        this.fire(null, -1);
        // Throws if conversation has not been set.
        this.conversation.setLevel(0);
    }

    /**
     * Asks the server for the conversation's history before its oldest message (before now when
     * it has none).
     */
    public final void requestHistory() {
        // A service contact's past messages are asked for only where the JAD allows it
        // (X-Pax-Allow-Bridge-Hist, AppConfig.isBridgeHistoryAllowed).
        if (this.conversation.isBridgeContact() && !AppConfig.isBridgeHistoryAllowed()) {
            return;
        }
        double before = this.items.isEmpty() ? System.currentTimeMillis() : ((Callback) this.items.firstElement()).timestamp;
        MediaManager.getInstance().requestHistory(before, this.conversation);
    }

    public final Callback getLast() {
        // Returns null when the list is empty, since lastElement would throw.
        return this.items.size() > 0 ? (Callback) this.items.lastElement() : null;
    }
}
