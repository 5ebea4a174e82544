package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class StoreSyncer {
    public final ChatManager owner;

    public StoreSyncer(ChatManager manager) {
        this.owner = manager;
    }

    /**
     * For each room, refreshes every account. Accounts that did not refresh but are already
     * members are collected and then added to the room. Every listener gets onFinished if any
     * account was refreshed, and handleResults with that room for the collected accounts.
     */
    public final void updateContacts(Account2[] cs) {
        ChatRoom[] clients = ChatManager.getRoomCache(owner).getRooms();
        for (int i = 0; i < clients.length; i++) {
            Vector dnd = new Vector();
            int stored = 0;
            for (int j = 0; j < cs.length; j++) {
                boolean updated = clients[i].isSignedIn(cs[j]);
                if (updated) {
                    stored = 1;
                } else if (clients[i].findEntry(cs[j].getId()) != null) {
                    dnd.addElement(cs[j]);
                }
            }
            if (stored != 0) {
                Enumeration en = ChatManager.getListeners().keys();
                while (en.hasMoreElements()) {
                    ((ResultHandler) en.nextElement()).onFinished();
                }
            }
            if (dnd.size() > 0) {
                Account2[] storeArr = new Account2[dnd.size()];
                dnd.copyInto(storeArr);
                clients[i].addContacts(storeArr);
                Enumeration en = ChatManager.getListeners().keys();
                while (en.hasMoreElements()) {
                    ((ResultHandler) en.nextElement()).handleResults(storeArr, clients[i]);
                }
            }
        }
    }

    /**
     * Stores each buddy, filling in offline status and mode 0 when they are unset for new entries.
     * An active buddy that was already active gets its activity cleared. An active buddy that is
     * new or was inactive is marked updated and pending, then reported through handleResults with
     * a null room.
     */
    public final void addContacts(Account2[] buddies) {
        int notify = 0;
        Vector afterInsert = null;
        for (int i = 0; i < buddies.length; i++) {
            boolean offline;
            Account2 inserted = null;
            try {
                inserted = ChatManager.getStore(owner).findExisting(buddies[i]);
            } catch (ContactConflictException elementNotFoundException) {
                System.out.println(elementNotFoundException.toString());
                // A lookup failure still yields an entry, which is used with the status the
                // exception carries.
                inserted = elementNotFoundException.contact;
                inserted.setId(elementNotFoundException.id);
            }
            if (null == inserted) {
                Account2 buddy;
                if (null == (buddy = buddies[i]).presence) {
                    buddy.setPresence(PresenceStatus.offlineStatus);
                }
                if (-1 == buddy.contactFlag) {
                    buddy.setIsContact(false);
                }
                offline = false;
            } else {
                offline = inserted.isOnline();
            }
            boolean offline2 = buddies[i].isOnline() || buddies[i].contactFlag == 1;
            // The stored instance replaces the array element, so later calls act on the stored
            // copy.
            buddies[i] = ChatManager.getStore(owner).merge(buddies[i]);
            if (offline2) {
                if (offline) {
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
        if (notify != 0) {
            Enumeration en = ChatManager.getListeners().keys();
            while (en.hasMoreElements()) {
                ((ResultHandler) en.nextElement()).onFinished();
            }
        }
        if (afterInsert != null && afterInsert.size() > 0) {
            Account2[] stored = new Account2[afterInsert.size()];
            afterInsert.copyInto(stored);
            Enumeration en = ChatManager.getListeners().keys();
            while (en.hasMoreElements()) {
                ((ResultHandler) en.nextElement()).handleResults(stored, null);
            }
        }
    }
}
