package unnamed;

/**
 * A contact or account. Equality and hash depend only on id; bridgeId plays no part in either.
 */
public class Contact extends Element {
    protected long     id;
    protected long     bridgeId;
    protected String   nick;
    public String      statusMessage;
    public int         deviceType;
    public int         state;
    public Status      presence;
    protected int      contactFlag;

    public Contact(long id) {
        this(id,-1L);
    }

    /**
     * deviceType and contactFlag start at -1. For contactFlag this means neither flagged nor
     * explicitly unflagged; merge skips a deviceType of -1.
     */
    protected Contact(long id, long bridgeId) {
        // Defaults first, then id and bridgeId overwrite theirs; presence starts null, so a new
        // contact is not online.
        this.id = -1L;
        this.bridgeId = -1L;
        this.deviceType = -1;
        this.presence = null;
        this.contactFlag = -1;
        this.id = id;
        this.bridgeId = bridgeId;
    }

    /**
     * Busy, away and invisible also count as online. A null presence does not.
     */
    public final boolean isOnline() {
        if (this.presence != PresenceStatus.onlineStatus && this.presence !=

        PresenceStatus.busyStatus && this.presence !=

        PresenceStatus.awayStatus && this.presence !=

        PresenceStatus.invisibleStatus) {
            return false;
        } else {
            return true;
        }
    }

    public final boolean isPersonalContact() {
        // Only 1 counts: 0 (unflagged) and -1 (never set) are both not personal.
        return this.contactFlag == 1;
    }

    public final String getNick() {
        return this.nick;
    }

    public final void setIsContact(boolean flagged) {
        if (flagged) {
            this.contactFlag = 1;
        } else {
            this.contactFlag = 0;
        }
    }

    public final void setId(long id) {
        this.id = id;
    }

    public boolean isBridgeContact() {
        return false;
    }

    public final boolean isBridgeChat() {
        return false;
    }

    /**
     * 1 while something keeps the contact: it is a personal contact or a contact request, has an
     * open chat, or is a member of a group still listed; 0 when nothing does, so that the group it
     * leaves takes it out of the store (ChatManager).
     */
    public final int getState() {
        // State 10 marks a contact request. The room scan below runs only when none of these
        // holds.
        if (this.isPersonalContact() || this.state == 10 || this.open) {
            return 1;
        }
        ChatRoom[] rooms = ChatRoomRegistry.getInstance().rooms.getRooms();
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].contains(this)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Marks the contact as having news for the user, shown highlighted.
     */
    public final void setPending(boolean pending) {
        this.pending = pending;
        // Listeners are told on every call, even when the value did not change; the other setters
        // do the same.
        this.fire(null, -1);
    }

    public final long getId() {
        return this.id;
    }

    public final long getBridgeId() {
        return this.bridgeId;
    }

    public final boolean isTemporary() {
        return false;
    }

    public final void setState(int state) {
        this.state = state;
        this.fire(null,-1);
    }

    public final Status getStatus() {
        return this.presence;
    }

    public final void setPresence(Status presence) {
        // Only offline is filtered; any other presence, null included, is always stored.
        if(presence == PresenceStatus.offlineStatus) {
            Contact me = AppContext.getInstance().getCurrentContact();

            if (me != null) {
                // Going offline is ignored while the own account is invisible
                if (PresenceStatus.invisibleStatus == me.presence) {
                    return;
                }
            }
        }
        
        this.presence = presence;
        this.fire(null,-1);
    }

    public final void setStatus(String status) {
        // An empty status is stored as null, so callers never see an empty string here.
        if (status == null || status.length() != 0) {
            this.statusMessage = status;
        } else {
            this.statusMessage = null;
        }

        this.fire(null, -1);
    }

    public final void setNickname(String name) {
        this.nick = name;
        this.fire(null, -1);
    }

    /**
     * Unlike the single setters, a null name or status overwrites the current one, and an empty
     * status is kept. Only a null presence leaves the old value.
     */
    public final void setDetails(String name, String status, Status presence) {
        this.nick = name;
        this.statusMessage = status;
        if (presence != null) {
            this.presence = presence;
        }

        this.fire(null, -1);
    }

    public final boolean isGroup() {
        return false;
    }

    public String getName() {
        // Without a nick the id is shown in decimal, e.g. id 42 gives "42".
        return this.nick == null ? String.valueOf(this.id) : this.nick;
    }

    public final String getStatusText() {
        return this.statusMessage;
    }

    /**
     * Returns positive when this sorts after p. A null element or a ChatRoom sorts before this
     * one. Offline contacts go after everyone else, and a null nick sorts first. Any other
     * non-Contact element fails the cast.
     */
    public final int compareOrder(Element p) {
        String mine;
        String theirs;
        if (p == null) {
            return 1;
        } else if (p instanceof
                ChatRoom) {
            return 1;
        } else {
            Contact c = (Contact) p;

            // Presence matters only when exactly one side is offline; other differing presences
            // fall through to the nick order.
            if (c.presence != this.presence) {
                if (c.presence == PresenceStatus.offlineStatus ||

                this.presence == PresenceStatus.offlineStatus) {
                    // -1 when the other is offline, so this one sorts before it.
                    return c.presence == PresenceStatus.offlineStatus ? -1 :

                    1;
                }
            }

            mine = this.nick;
            theirs = c.nick;
            if (mine == null && theirs == null) {
                return 0;
            } else if (mine == null) {
                return -1;
            } else if (theirs == null) {
                return 1;
            } else {
                int mineLength = mine.length();
                int theirsLength = theirs.length();
                int j = 0;

                // Case-insensitive comparison, character by character
                for (int i = 0; i < mineLength && j < theirsLength; ++j) {
                    char ch1 = mine.charAt(i);
                    char ch2 = theirs.charAt(j);

                    // Characters are upper-cased only when they differ, e.g. 'a' against 'B' gives
                    // 'A' - 'B' = -1.
                    if (ch1 != ch2) {
                        ch1 = Character.toUpperCase(ch1);
                        ch2 = Character.toUpperCase(ch2);
                        if (ch1 != ch2) {
                            return ch1 - ch2;
                        }
                    }

                    ++i;
                }

                // Equal prefixes are ordered by length: "ab" against "ABc" gives -1.
                return mineLength - theirsLength;
            }
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(" Contact [").append(this.bridgeId).append("/").append(this.id)
                .append("] ");
        sb.append("-nick:")
                .append(this.nick);
        sb.append(" -on:")

                .append(this.presence);
        sb.append(" -pe:")

                .append(this.contactFlag);
        sb.append(" -refCnt:")
                .append(this.refCount);
        return sb.toString();
    }

    public int hashCode() {
        short prime = 31;
        // Uses only id, matching equals: 31 plus the XOR of the id's two 32-bit halves, e.g. id 5
        // gives 36.
        return prime + (int) (this.id ^ this.id >>> 32);
    }

    public boolean equals(Object obj) {
        // Subclass instances compare by id alone too, so any two Contacts with the same id are
        // equal.
        if (!(obj instanceof
                Contact)) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            Contact other = (Contact) obj;

            if (this.id != other.id) {
                return false;
            } else {
                return true;
            }
        }
    }

    public static Object keyFor(long id) {
        // The boxed id is the store key; equal ids give equal keys.
        return new
                Long(id);
    }

    public Object getKey() {
        return keyFor(this.id);
    }

    /**
     * Copies only values the other contact actually carries. A null nick, status or presence and a
     * deviceType of -1 are skipped, while state and contactFlag are always copied. Listeners are
     * not fired here.
     */
    public void merge(Contact contact) {
        if (contact.nick != null) {
            if (!contact.nick.equals(this.nick)) {
                this.nick = contact.nick;
            }
        }

        if (contact.statusMessage != null) {
            if (!contact.statusMessage.equals(this.statusMessage)) {
                this.statusMessage = contact.statusMessage;
            }
        }

        if (contact.deviceType != -1) {
            if (this.deviceType != contact.deviceType) {
                this.deviceType = contact.deviceType;
            }
        }

        // state and contactFlag are copied even when the other's is unset, so a contactFlag of -1
        // overwrites a known 0 or 1.
        if (this.state != contact.state) {
            this.state = contact.state;
        }

        if (this.contactFlag != contact.contactFlag) {
            this.contactFlag = contact.contactFlag;
        }

        if (contact.presence != null && contact.presence !=
        this.presence) {
            this.presence = contact.presence;
        }

    }
}
