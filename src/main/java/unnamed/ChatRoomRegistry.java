/*
 * Shared registry for group chats, created on first use. Join, create, leave and role requests go
 * to the protocol session, while the rooms cache answers lookups by room id and bridge target.
 * setSession also registers the group listener with ProtocolSession. rooms is assigned from
 * outside and must be set before any lookup, removal or reset.
 */
package unnamed;

public final class ChatRoomRegistry extends AbstractService {
	private static ChatRoomRegistry instance;
	public ChatCache rooms;
	private final GroupListener groupListener = new GroupListener(this);

	public static ChatRoomRegistry getInstance() {
		if (instance == null) instance = new ChatRoomRegistry();
		return instance;
	}

	private ChatRoomRegistry() {}

	/**
	 * Names are lowercased, so rooms differing only in case refer to the same room.
	 */
	public final void joinRoom(String alias) {
		this.session.subscribeGroup(alias.toLowerCase());
	}

	public final void leaveRoom(ChatRoom room) {
		this.session.unsubscribeGroup(room.getId());
		removeRoom(room);
	}

	/**
	 * rooms must be set before this is called, or it throws NullPointerException. The room is
	 * unlisted first, so that its members that no other group keeps leave the store.
	 */
	public final void removeRoom(ChatRoom chatRoom) {
		rooms.remove(chatRoom.getId());
		ChatManager.getInstance().forgetMembers(chatRoom);
		chatRoom.removeEntry(AppContext.getInstance().getCurrentContact());
		chatRoom.reset();
	}

	/**
	 * Works as a toggle: asking to ban a member who is already banned sends KICK, and asking for
	 * the role the member already holds sends NORMAL.
	 */
	public final void updateRole(Status role, Contact account, ChatRoom room) {
		if (role == UserRoles.BAN && room.getRole(account.getId()) == UserRoles.BAN) {
			role = UserRoles.KICK;
		} else if (room.getRole(account.getId()) == role) {
			role = UserRoles.NORMAL;
		}
		this.session.sendGroupAdmin(account.getId(), room.getId(), role);
	}

	public final void createRoom(String name) {
		this.session.createGroup(name.toLowerCase());
	}

	final void reset() {
		rooms.reset();
	}

	/**
	 * A target of -1 asks the cache for the room without a bridge target.
	 */
	public final ChatRoom getGroup(long roomId) {
		return getBridgeChat(roomId, -1);
	}

	public final ChatRoom getBridgeChat(long roomId, long targetId) {
		return rooms.find(roomId, targetId);
	}

	public final void setSession(ProtocolSession session) {
		super.setSession(session);
		ProtocolSession.addGroupListener(groupListener);
	}
}
