package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ChatManager extends AbstractService {

	private static final ChatManager instance = new ChatManager();

	public static ChatManager getInstance() {
		return instance;
	}

	private final StoreSyncer handler = new StoreSyncer(this);
	private ContactCache store;

	/**
	 * The listeners are keyed by themselves, so adding the same listener twice keeps one entry.
	 */
	private static final Hashtable listeners = new Hashtable();

	public static void addListener(final ResultHandler listener) {
		listeners.put(listener, listener);
	}

	public static void removeListener(final ResultHandler listener) {
		listeners.remove(listener);
	}

	private ChatManager() {
	}

	public final void sendText(final String text) {
		service.sendContactAdd(text, (String) null);
	}

	public final void sendTextTo(final String text, final Bridge b) {
		service.sendBridgeContactAdd(b.id, text, null);
	}

	private ChatCache callback;

	public final void setListener(final ChatCache listener) {
		callback = listener;
	}

	/**
	 * Messages of the room that are held in the store in state 0 are removed from the store.
	 */
	final void loadRecords(final ChatRoom room) {
		for (final Enumeration en = room.entries.keys(); en
				.hasMoreElements();) {
			Account2 cb;
			if ((cb = getMessage(((Long) en.nextElement()).longValue()))
					!= null && cb.getState() == 0) {
				store.remove2(cb);
			}
		}
	}

	/**
	 * Each message is replaced by its merged copy in the store before the listeners are told, so
	 * they see the stored instances.
	 */
	public final void updateMessages(final Account2[] msgs, 
			final ChatRoom room) {
		for (int i = 0; i < msgs.length; i++) {
			msgs[i] = store.merge(msgs[i]);
			msgs[i].updateDirty();
		}
		for (Enumeration en = listeners.keys(); en.hasMoreElements();) {
			((ResultHandler) en.nextElement()).handleResults(msgs, room);
		}
	}

	public final void storeMessage(final Account2 msg) {
		storeMessageIn(msg, null);
	}

	public final void storeMessageIn(final Account2 msg, 
			final ChatRoom room) {
		// Messages from banned ids are dropped completely; the listeners are not told.
		if (room != null) {
			if (room.getRole(msg.getId()) != UserRoles.BAN) {
				msg.setPending(false);
				room.removeEntry(msg);
				if (msg.getState() == 0) {
					store.remove2(msg);
				}
				notifyDiscard(msg, room);				
			}
		} else {
			if (msg.getState() == 0) {
				store.remove2(msg);
				msg.setPending(false);
				notifyDiscard(msg, null);
			}
		}
	}

	final void discardMessage(final Account2 msg) {
		store.remove2(msg);
		msg.setPending(false);
		notifyDiscard(msg, null);
	}

	static private void notifyDiscard(final Account2 msg, 
			final ChatRoom room) {
		for (Enumeration en = listeners.keys(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).handleResult(msg, room);
	}

	/**
	 * The record is deleted first, then the message is stored again; the listeners are notified a
	 * second time after that.
	 */
	public final void resendMessage(final Account2 msg) {
		msg.setPending(false);
		service.removeContact(msg.getId());
		storeMessageIn(msg, null);
		for (Enumeration en = listeners.keys(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).handleResult(msg, null);
	}

	public final Account2 findMessage(final long chatId, 
			final String ownerId, final long timestamp) throws ContactConflictException {
		return store.findRelation(chatId, ownerId, timestamp);
	}

	public final Account2 getMessage(final long id) {
		return store.findByKey(id);
	}

	/**
	 * The listeners are cancelled before the store is emptied.
	 */
	final void reset() {
		for (Enumeration en = listeners.elements(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).onCancel();
		store.bucketsById.clear();
	}

	public final void setStore(final ContactCache store) {
		this.store = store;
	}

	/**
	 * The status is set to 1 in both branches; bridge contacts also send their bridge id and
	 * timestamp.
	 */
	public final void setMessageState(final Account2 msg, 
			final boolean state) {
		msg.setState(1);
		if (state)
			if (msg.isBridgeContact()) {
				final BridgeContact bc = (BridgeContact) msg;
				service.acceptContactInvite(msg.getId(), bc.username,
							bc.bridgeId);
			} else
				service.acceptContactRequest(msg.getId());
		else
			if (msg.isBridgeContact()) {
				final BridgeContact bc = (BridgeContact) msg;
				service.ackContactInvite(msg.getId(), bc.username,
							bc.bridgeId);
			} else
				service.sendContactAddAck(msg.getId());
		// Listeners are only told when the state is cleared.
		if (!state)
			for (Enumeration en = listeners.keys(); en.hasMoreElements();)
				((ResultHandler) en.nextElement())
						.handleResult(msg, null);
	}

	public final void registerNotification(final ProtocolSession service) {
		super.setSession(service);
		ProtocolSession.addContactListener(handler);
	}

	public static ChatCache getListener(ChatManager x) {
		return x.callback;
	}

	public static Hashtable getListeners() {
		return listeners;
	}

	public static ContactCache getStore(ChatManager x) {
		return x.store;
	}
}
