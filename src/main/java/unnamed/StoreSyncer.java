/*
 * Applies batches of contacts to ChatManager's room cache and contact store, then tells every
 * ResultHandler key of ChatManager.getListeners(). updateContacts goes room by room, adding
 * contacts the room already has entries for. addContacts merges each contact into the store and
 * splits the listed ones into those already online, which only fire, and the rest, which are
 * marked pending and reported as new results.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class StoreSyncer {
    public final ChatManager owner;

    public StoreSyncer(ChatManager manager) {
        this.owner = manager;
    }

    /**
     * For each room, a contact that isSignedIn accepts only triggers one onFinished round. A
     * contact whose id the room finds an entry for is added to the room and passed to
     * handleResults with that room.
     */
    public final void updateContacts(Contact[] contacts) {
        ChatRoom[] rooms = ChatManager.getRoomCache(owner).getRooms();
        for (int i = 0; i < rooms.length; i++) {
            Vector members = new Vector();
            int refreshed = 0;
            for (int j = 0; j < contacts.length; j++) {
                boolean updated = rooms[i].isSignedIn(contacts[j]);
                if (updated) {
                    refreshed = 1;
                } else if (rooms[i].findEntry(contacts[j].getId()) != null) {
                    members.addElement(contacts[j]);
                }
            }
            if (refreshed != 0) {
                Enumeration en = ChatManager.getListeners().keys();
                while (en.hasMoreElements()) {
                    ((ResultHandler) en.nextElement()).onFinished();
                }
            }
            if (members.size() > 0) {
                Contact[] storeArr = new Contact[members.size()];
                members.copyInto(storeArr);
                rooms[i].addContacts(storeArr);
                Enumeration en = ChatManager.getListeners().keys();
                while (en.hasMoreElements()) {
                    ((ResultHandler) en.nextElement()).handleResults(storeArr, rooms[i]);
                }
            }
        }
    }

    public final void addContacts(Contact[] buddies) {
        int notify = 0;
        Vector afterInsert = null;
        for (int i = 0; i < buddies.length; i++) {
            boolean wasOnline;
            Contact existing = null;
            try {
                existing = ChatManager.getStore(owner).findExisting(buddies[i]);
            } catch (ContactConflictException conflict) {
                System.out.println(conflict.toString());
                existing = conflict.contact;
                existing.setId(conflict.id);
            }
            if (null == existing) {
                // A contact not in the store gets offline presence if it has none, and a
                // contactFlag of -1 becomes not-a-contact.
                Contact buddy;
                if (null == (buddy = buddies[i]).presence) {
                    buddy.setPresence(PresenceStatus.offlineStatus);
                }
                if (-1 == buddy.contactFlag) {
                    buddy.setIsContact(false);
                }
                wasOnline = false;
            } else {
                wasOnline = existing.isOnline();
            }
            // Decided from the incoming contact before merging: being online or having contactFlag
            // 1 counts as listed.
            boolean listed = buddies[i].isOnline() || buddies[i].contactFlag == 1;
            // The array element is replaced by the store's merged contact, so the caller's array
            // changes.
            buddies[i] = ChatManager.getStore(owner).merge(buddies[i]);
            if (listed) {
                // A contact that was online before fires in place. One that was not is marked
                // dirty and pending, then collected for handleResults with no room.
                if (wasOnline) {
                    notify = 1;
                    buddies[i].fire(null, -1);
                } else {
                    if (afterInsert == null) {
                        afterInsert = new Vector();
                    }
                    notify = 1;
                    afterInsert.addElement(buddies[i]);
                    buddies[i].updateDirty();
                    buddies[i].setPending(true);
                }
            }
        }
        // onFinished runs at most once per call, before the new contacts are reported.
        if (notify != 0) {
            Enumeration en = ChatManager.getListeners().keys();
            while (en.hasMoreElements()) {
                ((ResultHandler) en.nextElement()).onFinished();
            }
        }
        if (afterInsert != null && afterInsert.size() > 0) {
            Contact[] stored = new Contact[afterInsert.size()];
            afterInsert.copyInto(stored);
            Enumeration en = ChatManager.getListeners().keys();
            while (en.hasMoreElements()) {
                ((ResultHandler) en.nextElement()).handleResults(stored, null);
            }
        }
    }
}
