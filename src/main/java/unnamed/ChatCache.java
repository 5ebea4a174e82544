/*
 * Holds chat rooms in a Hashtable under their room keys and tells listeners, through
 * ChangeNotifier.fire, when a room is added, removed or all are cleared. Adding a room whose id is
 * already present merges its member ids into the stored room instead of replacing it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ChatCache extends ChangeNotifier {
    private Hashtable entries = new Hashtable();

    /**
     * Codes passed as the int argument of fire.
     */
    public static int EVENT_REMOVED = 1;
    public static int EVENT_ADDED  = 2;
    public static int EVENT_CLEARED  = 3;

    public final ChatRoom[] getRooms() {
        // The array follows the Hashtable's enumeration order, not the order rooms were added.
        ChatRoom[] rooms = new ChatRoom[entries.size()];
        Enumeration list = entries.elements();
        for (int i = 0; list.hasMoreElements(); ++i) {
            rooms[i] = (ChatRoom) list.nextElement();
        }
        return rooms;
    }

    /**
     * Each room is reset before the table is emptied, and one CLEARED event with a null object
     * follows.
     */
    public final void reset() {
        Enumeration list = entries.elements();
        while (list.hasMoreElements()) {
            ChatRoom room = (ChatRoom) list.nextElement();
            room.reset();
        }
        entries.clear();
        fire(null, EVENT_CLEARED);
    }

    public final ChatRoom find(long roomId, long targetId) {
        return (ChatRoom) entries.get(new LongPairKey(roomId, targetId));
    }

    public final void remove(long key) {
        ChatRoom entry = null;
        if ((entry = (ChatRoom) entries.remove(ChatRoom.createKey(key))) != null) {
            fire(entry, EVENT_REMOVED);
        }
    }

    public final boolean containsLabel(String label) {
        for (Enumeration keyList = entries.keys(); keyList.hasMoreElements();) {
            Object key = keyList.nextElement();
            ChatRoom entry = (ChatRoom) entries.get(key);
            if (label.equals(entry.getName())) {
                return true;
            }
        }

        return false;
    }

    public final void add(ChatRoom entry) {
        long key = entry.getId();
        if (!entries.containsKey(ChatRoom.createKey(key))) {
            entries.put(entry.toKey(), entry);
            fire(entry, EVENT_ADDED);
        } else {
            // merge
            ChatRoom oldEntry = (ChatRoom) entries.get(entry.toKey());
            // Merge branch: each key of the new room's entries is a Long member id, copied into
            // the stored room with addMemberId; no event fires.
            for (Enumeration list = entry.entries.keys(); list.hasMoreElements();) {
                Long innerKey = (Long) list.nextElement();
                oldEntry.addMemberId(innerKey.longValue());
            }
        }
    }
}
