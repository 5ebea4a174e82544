/*
 * A chat room tied to one bridge. It always reports itself as a bridge chat, starts with the name
 * "Chat Group", and adds the bridge to ChatRoom's equality and hash.
 */
package unnamed;

public final class ChatGroup extends ChatRoom {
	public Bridge bridge;

	public ChatGroup(long id, Bridge bridge) {
		super(id, "Chat Group");
		this.bridge = bridge;
	}

	public final boolean isBridgeChat() {
		return true;
	}

	public final String toString() {
		return "ChatGroup " + this.getName();
	}

	/**
	 * Mixes the bridge hash into ChatRoom's using prime 31, so equal groups hash alike; a null
	 * bridge adds 0.
	 */
	public final int hashCode() {
		int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((bridge == null) ? 0 : bridge.hashCode());
		return result;
	}

	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (! super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		ChatGroup other = (ChatGroup) obj;
		if (bridge == null) {
			if (other.bridge != null) return false;
		} else if (! bridge.equals(other.bridge)) return false;
		return true;
	}
}
