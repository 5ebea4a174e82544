package unnamed;

import java.util.Hashtable;

public class ChatRoom extends Element {
	private long identifier;

	public String displayName;

	public String description;

	public Hashtable entries = new Hashtable();

	/**
	 * Clears the old table before replacing it, so any holder of the previous reference also sees
	 * it empty; fires event 3.
	 */
	public final void reset() {
		entries.clear();
		entries = new Hashtable();
		this.fire(null, 3);
	}

	public final Status getIcon() {
		return PresenceStatus.onlineStatus;
	}

	/**
	 * Adding an existing key is a no-op, so an entry's role and flag are never reset.
	 */
	public final void addEntry(long key) {
		if (this.findEntry(key) == null) {
			MemberEntry entry;
			(entry = new MemberEntry()).key = key;
			this.entries.put(new Long(key), entry);
		}

	}

	/**
	 * Unknown keys read as DefaultRole.NORMAL rather than null.
	 */
	public final Role getEntryValue(long key) {
		MemberEntry entry;
		return (entry = this.findEntry(key)) != null
				? entry.value
				: DefaultRole.NORMAL;
	}

	public final boolean isSet(Account account) {
		MemberEntry entry;
		return (entry = this.findEntry(account.getIdentifier())) == null
				? false
				: entry.set;
	}

	/**
	 * Only accounts already present get flagged; unknown ones are refreshed but not added. Fires
	 * event 1 once with the whole array.
	 */
	public final void setFlags(Account[] accounts) {
		for (int i = 0; i < accounts.length; ++i) {
			accounts[i].refresh();
			MemberEntry entry;
			if ((entry = this.findEntry(accounts[i].getIdentifier())) != null) {
				entry.set = true;
			}
		}

		this.fire(accounts, 1);
	}

	/**
	 * Creates the entry on demand; fireUpdate runs only on creation, and runs before the value is
	 * stored.
	 */
	public final void setEntryValue(long key, Role value) {
		MemberEntry entry;
		if ((entry = this.findEntry(key)) == null) {
			EventDispatcher dispatcher = this;
			MemberEntry created;
			(created = new MemberEntry()).key = key;
			this.entries.put(new Long((entry = created).key), entry);
			dispatcher.fireUpdate();
		}

		entry.value = value;
	}

	public String toString() {
		return this.getDisplayName();
	}

	public final MemberEntry findEntry(long key) {
		return (MemberEntry) this.entries.get(new Long(key));
	}

	/**
	 * Fires event 2 even when no entry existed for the account.
	 */
	public final void removeEntry(Account account) {
		this.entries.remove(new Long(account.getIdentifier()));
		this.fire(account, 2);
	}

	public final long getIdentifier() {
		return this.identifier;
	}

	public final boolean isValid() {
		return true;
	}

	public final String getDisplayName() {
		return this.displayName == null ? "" : this.displayName;
	}

	public final String getHelpText() {
		return null;
	}

	public final boolean isSelectable() {
		return false;
	}

	public boolean isRepeatable() {
		return false;
	}

	public final int compareOrder(Element other) {
		return -1;
	}

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
		this.fire(null, -1);
	}

	public final void setDescription(String description) {
		this.description = description;
		this.fire(null, -1);
	}

	public static Object createKey(long identifier) {
		return new LongPairKey(identifier);
	}

	public final Object toKey() {
		return new LongPairKey(this.identifier);
	}

	/**
	 * Equality and hash use the identifier and display name, so renaming a room changes its hash
	 * while it sits in a hashed collection.
	 */
	public int hashCode() {
		int result = 31;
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
