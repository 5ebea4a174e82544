/*
 * A group chat entry identified by a long id, holding one GroupEntry per member in a Hashtable
 * keyed by boxed Long member ids. Membership, role and sign-in queries all go through findEntry,
 * so a missing entry reads as "not a member", "not signed in" or UserRoles.NORMAL. Changes are
 * announced through fire with a code per kind of change. equals and hashCode combine the
 * identifier with displayName, so setName changes the hash of a room already stored in a
 * hash-based collection.
 */
package unnamed;

import java.util.Hashtable;

public class ChatRoom extends Element {
	private long identifier;

	public String displayName;

	public String description;

	/**
	 * Every method boxes the member id as a Long the same way, so put, get and remove hit the same
	 * keys.
	 */
	public Hashtable entries = new Hashtable();

	public final void reset() {
		// The table is replaced after clearing, so any caller still holding the old table sees it
		// empty.
		entries.clear();
		entries = new Hashtable();
		this.fire(null, 3);
	}

	public final Status getStatus() {
		return PresenceStatus.onlineStatus;
	}

	/**
	 * An existing entry is left alone, so its role and signed-in flag survive; no event fires
	 * here, unlike setRole.
	 */
	public final void addMemberId(long key) {
		if (this.findEntry(key) == null) {
			GroupEntry entry;
			(entry = new GroupEntry()).memberId = key;
			this.entries.put(new Long(key), entry);
		}

	}

	/**
	 * Unknown keys read as UserRoles.NORMAL rather than null.
	 */
	public final Status getRole(long key) {
		GroupEntry entry;
		return (entry = this.findEntry(key)) != null
				? entry.role
				: UserRoles.NORMAL;
	}

	public final boolean contains(Contact account) {
		return this.findEntry(account.getId()) != null;
	}

	public final boolean isSignedIn(Contact account) {
		GroupEntry entry;
		return (entry = this.findEntry(account.getId())) == null
				? false
				: entry.signedIn;
	}

	/**
	 * Each account gets fireUpdate, but only accounts that already have an entry are marked signed
	 * in; non-members are not added. One event then carries the whole array.
	 */
	public final void addContacts(Contact[] accounts) {
		for (int i = 0; i < accounts.length; ++i) {
			accounts[i].fireUpdate();
			GroupEntry entry;
			if ((entry = this.findEntry(accounts[i].getId())) != null) {
				entry.signedIn = true;
			}
		}

		this.fire(accounts, 1);
	}

	public final void setRole(long key, Status value) {
		GroupEntry entry;
		// A missing member gets a new entry and an update fires before the role is assigned.
		if ((entry = this.findEntry(key)) == null) {
			(entry = new GroupEntry()).memberId = key;
			this.entries.put(new Long(entry.memberId), entry);
			this.fireUpdate();
		}

		entry.role = value;
	}

	public String toString() {
		return this.getName();
	}

	public final GroupEntry findEntry(long key) {
		return (GroupEntry) this.entries.get(new Long(key));
	}

	/**
	 * The event fires even when no entry existed for that account.
	 */
	public final void removeEntry(Contact account) {
		this.entries.remove(new Long(account.getId()));
		this.fire(account, 2);
	}

	public final long getId() {
		return this.identifier;
	}

	public final boolean isGroup() {
		return true;
	}

	public final String getName() {
		return this.displayName == null ? "" : this.displayName;
	}

	public final String getStatusText() {
		return null;
	}

	public final boolean isOnline() {
		return getStatus() != PresenceStatus.offlineStatus;
	}

	public final boolean isBridgeContact() {
		return false;
	}

	public final boolean isTemporary() {
		return false;
	}

	public boolean isBridgeChat() {
		return false;
	}

	/**
	 * Returns -1 for every argument, including this room itself.
	 */
	public final int compareOrder(Element other) {
		return -1;
	}

	public final void setName(String displayName) {
		this.displayName = displayName;
		this.fire(null, -1);
	}

	public final void setDescription(String description) {
		this.description = description;
		this.fire(null, -1);
	}

	/**
	 * Both key builders use only the identifier, so the key ignores displayName, unlike equals.
	 */
	public static Object createKey(long identifier) {
		return new LongPairKey(identifier);
	}

	public final Object toKey() {
		return new LongPairKey(this.identifier);
	}

	public int hashCode() {
		int result = 31;
		// The high and low halves of the id are folded together; for id 5 and a null name this
		// gives 36, then 31 * 36 + 0 = 1116.
		result = 31 + (int) (this.identifier ^ this.identifier >>> 32);
		return 31 * result + (this.displayName == null
				? 0
				: this.displayName.hashCode());
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (this.getClass() != obj.getClass()) {
			return false;
		} else {
			ChatRoom other;
			if (this.identifier != (other = (ChatRoom) obj).identifier) {
				return false;
			} else if (this.displayName == null) {
				return other.displayName == null;
			} else {
				return this.displayName.equals(other.displayName);
			}
		}
	}

	public ChatRoom(long identifier, String displayName) {
		this.identifier = identifier;
		this.displayName = displayName;
	}

	public ChatRoom(long identifier) {
		this.identifier = identifier;
	}
}
