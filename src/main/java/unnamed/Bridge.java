/*
 * Represents a bridged account identified by a type id and an id. It shows its username when one
 * is set and looks its type up through ServiceHost. Equality and hashing use only typeId and id,
 * so two instances with different names still match. Visibility and editability come from bits in
 * the type's flags.
 */
package unnamed;

public final class Bridge extends Account {
	public Status requestedStatus;
	public long typeId;
	public long id;
	public String username;
	private TrackInfo typeInfo;
	public Bridge(long typeId) {
		this.typeId = typeId;
		status = PresenceStatus.offlineStatus;
	}
	public final boolean isUnset() {
		return false;
	}
	/**
	 * Merges another bridge's fields. A null nickname, name, status text or requested status in
	 * the source keeps the current value, while online is always copied.
	 */
	public final void copyFrom(Bridge b) {
		if (b.nickname != null) {
			nickname = b.nickname;
		}
		if (b.name != null) {
			name = b.name;
		}
		if (b.statusText != null) {
			statusText = b.statusText;
		}
		if (b.requestedStatus != null) {
			requestedStatus = b.requestedStatus;
		}
		online = b.online;
	}
	public final boolean isFocusable() {
		return isVisible();
	}
	public final String getSortKey() {
		return getDisplayName();
	}
	public final String toString() {
		return "Bridge - ID:" + id
			 + ", typeId:" + typeId
			 + ", username:" + getNickname();
	}
	/**
	 * Looked up on the first call and cached. A null result is not cached, so the lookup repeats
	 * on the next call.
	 */
	public final TrackInfo getTypeInfo() {
		if (this.typeInfo == null) {
			this.typeInfo = ServiceHost.getInstance().findType(this.typeId);
		}
		return this.typeInfo;
	}
	public final String getDisplayName() {
		if (this.username != null) {
			return this.username;
		}
		return super.getDisplayName();
	}
	public final String getTypeName() {
		return (getTypeInfo().name);
	}
	/**
	 * Folds each 64-bit field into an int by xoring its two halves, which matches equals comparing
	 * the same two fields.
	 */
	public final int hashCode() {
		int result = 1;
		result = 31 * result + (int) (typeId ^ (typeId >>> 32));
		result = 31 * result + (int) (id ^ (id >>> 32));
		return result;
	}
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Bridge other = (Bridge) obj;
		if (typeId != other.typeId) {
			return false;
		}
		if (id != other.id) {
			return false;
		}
		return true;
	}
	/**
	 * Visible only when a type is found and bit 8 of its flags is clear. isFocusable follows this
	 * result.
	 */
	public final boolean isVisible() {
		TrackInfo type = getTypeInfo();
		if (type != null) {
			return (type.flags & 8) != 0 ? false : true;
		} else return false;
	}
	/**
	 * Same rule as isVisible, but tested against bit 0x10 of the type's flags.
	 */
	public final boolean isEditable() {
		TrackInfo type = getTypeInfo();
		if (type != null) {
			return (type.flags & 0x10) != 0 ? false : true;
		} else return false;
	}
}
