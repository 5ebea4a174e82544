package unnamed;

public final class ChatRoomRegistry extends AbstractService {
	private static ChatRoomRegistry instance;
	public RoomListener listener;
	private final GroupListener groupListener = new GroupListener(this);

	/**
	 * Lazily created and not synchronized, so the first call should come from a single thread.
	 */
	public static ChatRoomRegistry getInstance() {
		if (instance == null) instance = new ChatRoomRegistry();
		return instance;
	}

	private ChatRoomRegistry() {}

	public final void setAlias(String alias) {
		this.store.setAlias(alias.toLowerCase());
	}

	public final void addRoom(ChatRoom room) {
		this.store.addRoom(room.getId());
		persistRoom(room);
	}

	/**
	 * listener must be set before this is called, or it throws NullPointerException.
	 */
	public final void persistRoom(ChatRoom chatRoom) {
		ChatManager.getInstance().loadRecords(chatRoom);
		listener.add(chatRoom.getId());
		chatRoom.setOwner(AppContext.getInstance().getUser());
		chatRoom.onAdded();
	}

	/**
	 * Setting a role the account already has toggles it off: a repeated BAN becomes KICK, and any
	 * other repeat becomes NORMAL.
	 */
	public final void updateRole(StatusCode2 role, Account2 account, ChatRoom room) {
		if (role == UserRoles.BAN && room.getRole(account.getId()) == UserRoles.BAN) {
			role = UserRoles.KICK;
		} else if (room.getRole(account.getId()) == role) {
			role = UserRoles.NORMAL;
		}
		this.store.setRole(account.getId(), room.getId(), role);
	}

	public final void clearAlias(String s) {
		this.store.clearAlias(s.toLowerCase());
	}

	final void reset() {
		listener.reset();
	}

	public final ChatRoom findRoom(long roomId) {
		return findRoom(roomId, -1);
	}

	public final ChatRoom findRoom(long roomId, long targetId) {
		return listener.find(roomId, targetId);
	}

	public final void attach(ProtocolSession session) {
		super.attach(session);
		ProtocolSession.addGroupListener(groupListener);
	}
}
