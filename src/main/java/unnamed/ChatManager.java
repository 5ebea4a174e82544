/*
 * A singleton that takes contact actions: it sends contact add, accept, decline and delete
 * requests through the inherited session and keeps the ContactCache store in step. It reports each
 * change to a static table of ResultHandler listeners, which is shared across the class.
 * `setStore` must supply the store before any lookup, merge or removal, and `registerNotification`
 * must supply the session before any request is sent. Room membership is read from `ChatRoom`
 * entries, and room-aware removal goes through `removeContactFrom`.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ChatManager extends AbstractService {

	private static final ChatManager instance = new ChatManager();

	public static ChatManager getInstance() {
		return instance;
	}

	/**
	 * `registerNotification` registers this syncer, built around this manager, as the protocol
	 * session's contact listener.
	 */
	private final StoreSyncer handler = new StoreSyncer(this);
	private ContactCache store;

	/**
	 * Each listener is stored as both key and value, so adding the same listener twice keeps one
	 * entry. Hashtable iteration order is unspecified, so listeners are notified in no fixed
	 * order.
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

	public final void addContact(final String name) {
		session.sendContactAdd(name, null);
	}

	public final void addBridgeContact(final String name, final Bridge bridge) {
		session.sendBridgeContactAdd(bridge.id, name, null);
	}

	private ChatCache roomCache;

	public final void setRoomCache(final ChatCache roomCache) {
		this.roomCache = roomCache;
	}

	/**
	 * Members of the room that are held in the store in state 0 are removed from the store.
	 */
	final void forgetMembers(final ChatRoom room) {
		for (final Enumeration en = room.entries.keys(); en
				.hasMoreElements();) {
			Contact member;
			// Keys of `room.entries` are Long contact ids. Ids with no stored contact give null
			// and are skipped.
			if ((member = getContact(((Long) en.nextElement()).longValue()))
					!= null && member.getState() == 0) {
				store.remove(member);
			}
		}
	}

	/**
	 * Each contact is replaced by its merged copy in the store before the listeners are told, so
	 * they see the stored instances.
	 */
	public final void updateContacts(final Contact[] contacts, 
			final ChatRoom room) {
		for (int i = 0; i < contacts.length; i++) {
			// The merged instance is written back into the caller's array, so the caller ends up
			// holding the stored contacts.
			contacts[i] = store.merge(contacts[i]);
			contacts[i].updateDirty();
		}
		for (Enumeration en = listeners.keys(); en.hasMoreElements();) {
			((ResultHandler) en.nextElement()).handleResults(contacts, room);
		}
	}

	public final void removeContact(final Contact contact) {
		removeContactFrom(contact, null);
	}

	public final void removeContactFrom(final Contact contact, 
			final ChatRoom room) {
		// A banned member is left in the room; the listeners are not told.
		if (room != null) {
			if (room.getRole(contact.getId()) != UserRoles.BAN) {
				contact.setPending(false);
				room.removeEntry(contact);
				if (contact.getState() == 0) {
					store.remove(contact);
				}
				notifyChanged(contact, room);				
			}
		} else {
			// Without a room, a contact whose state is not 0 is neither removed nor reported.
			if (contact.getState() == 0) {
				store.remove(contact);
				contact.setPending(false);
				notifyChanged(contact, null);
			}
		}
	}

	/**
	 * Unlike `removeContactFrom`, this drops the contact from the store whatever its state.
	 */
	final void discardContact(final Contact contact) {
		store.remove(contact);
		contact.setPending(false);
		notifyChanged(contact, null);
	}

	static private void notifyChanged(final Contact contact, 
			final ChatRoom room) {
		for (Enumeration en = listeners.keys(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).handleResult(contact, room);
	}

	/**
	 * The server is told to delete the contact first, then it is removed here; the listeners are
	 * notified a second time after that.
	 */
	public final void deleteContact(final Contact contact) {
		contact.setPending(false);
		session.removeContact(contact.getId());
		// This notifies only when the state is 0. For any other state, the loop below gives the
		// only notification.
		removeContactFrom(contact, null);
		for (Enumeration en = listeners.keys(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).handleResult(contact, null);
	}

	public final Contact findBridgeContact(final long contactId, 
			final String username, final long bridgeId) throws ContactConflictException {
		return store.findBridgeContact(contactId, username, bridgeId);
	}

	public final Contact getContact(final long id) {
		return store.findByKey(id);
	}

	/**
	 * The listeners are cancelled before the store is emptied.
	 */
	final void reset() {
		// Keys and values are the same objects, so walking `elements()` reaches every listener.
		for (Enumeration en = listeners.elements(); en.hasMoreElements();)
			((ResultHandler) en.nextElement()).onCancel();
		store.bucketsById.clear();
	}

	public final void setStore(final ContactCache store) {
		this.store = store;
	}

	public final void answerRequest(final Contact contact, 
			final boolean accept) {
		// The state becomes 1 before either answer. A later `removeContact` without a room
		// therefore leaves the contact in the store.
		contact.setState(1);
		if (accept)
			if (contact.isBridgeContact()) {
				final BridgeContact bridgeContact = (BridgeContact) contact;
				session.acceptContactInvite(contact.getId(), bridgeContact.username,
							bridgeContact.bridgeId);
			} else
				session.acceptContactRequest(contact.getId());
		else
			if (contact.isBridgeContact()) {
				final BridgeContact bridgeContact = (BridgeContact) contact;
				session.ackContactInvite(contact.getId(), bridgeContact.username,
							bridgeContact.bridgeId);
			} else
				session.sendContactAddAck(contact.getId());
		// Listeners are only told when the request is declined.
		if (!accept)
			for (Enumeration en = listeners.keys(); en.hasMoreElements();)
				((ResultHandler) en.nextElement())
						.handleResult(contact, null);
	}

	public final void registerNotification(final ProtocolSession session) {
		// This both sets the session that the request methods use and starts routing server
		// contact events to the handler.
		super.setSession(session);
		ProtocolSession.addContactListener(handler);
	}

	public static ChatCache getRoomCache(ChatManager x) {
		return x.roomCache;
	}

	public static Hashtable getListeners() {
		return listeners;
	}

	public static ContactCache getStore(ChatManager x) {
		return x.store;
	}
}
