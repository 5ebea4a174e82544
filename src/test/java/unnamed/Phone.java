package unnamed;

import java.util.Vector;

/**
 * One phone for ChatSessionTest: the session and its managers joined by AppBase.start, set up
 * and signed in as BaseMidlet.start and AppContext.connect do, with MainApp's transport. The
 * managers are process-wide, so each phone is loaded in a class loader of its own.
 */
public class Phone extends AppBase implements ResultListener {
	/**
	 * Every text handed to onMessage, in arrival order.
	 */
	public final Vector refusals = new Vector();

	public void init() {
	}

	public boolean isPaused() {
		return true;
	}

	public void start() {
	}

	public void signIn(String port, String user, String password) {
		// Joins the session and its managers first; host, port and app data are set on them
		// afterwards, before connect.
		start(null, new LabelNodeFactory().getTransport(), "1.0.0");
		connectionManager.setHost("127.0.0.1");
		connectionManager.setPort(port);
		session.setAppType("J2ME");
		session.setVersionData("generic");
		AppContext.register(this);
		AppContext.getInstance().connect(user, password, PresenceStatus.onlineStatus, false);
	}

	public boolean isOnline() {
		return AppContext.getInstance().isOnline();
	}

	public void send(long to, String text) {
		MediaManager.createTextMedia(text, ContactCache.getInstance().findByKey(to));
	}

	/** The text of the first complete message in the conversation with the contact, or null. */
	public String received(long from) {
		// Without a conversation the loop does not run and null is returned.
		NotificationList chat = history.getSession(ContactCache.getInstance().findByKey(from), false);
		for (int i = 0; chat != null && i < chat.items.size(); i++) {
			Callback message = (Callback) chat.items.elementAt(i);
			// The first incoming message in state 2 wins; any later one is not looked at.
			if (message.isIncoming() && message.state == 2) return message.getText();
		}
		return null;
	}

	/** Turns the own IM service on as its home row's badge does (ServiceHost.setEnabled: BRIDGE ON). */
	public void bridgeOn(long bridgeId) {
		ServiceHost.getInstance().setEnabled(bridgeId, true, PresenceStatus.onlineStatus);
	}

	/** Asks an account of the service's network to be a contact, as AddContactScreen does (BRIDGE CONTACT ADD). */
	public void addOnBridge(long bridgeId, String name) {
		ChatManager.getInstance().addBridgeContact(name, ServiceHost.getInstance().findItem(bridgeId));
	}

	/** Sends a text to a contact on the service (BRIDGE MESG): its id and name on the service's network. */
	public void sendOnBridge(long bridgeId, long to, String name, String text) throws ContactConflictException {
		MediaManager.createTextMedia(text, ContactCache.getInstance().findBridgeContact(to, name, bridgeId));
	}

	/** The text of the first complete message from the contact on the service, or null. */
	public String receivedOnBridge(long bridgeId, long from, String name) throws ContactConflictException {
		Contact contact = ContactCache.getInstance().findBridgeContact(from, name, bridgeId);
		// An unknown contact means no conversation and a null result.
		NotificationList chat = contact == null ? null : history.getSession(contact, false);
		for (int i = 0; chat != null && i < chat.items.size(); i++) {
			Callback message = (Callback) chat.items.elementAt(i);
			if (message.isIncoming() && message.state == 2) return message.getText();
		}
		return null;
	}

	/** Whether the first message sent to the contact is in its conversation and acknowledged. */
	public boolean delivered(long to) {
		NotificationList chat = history.getSession(ContactCache.getInstance().findByKey(to), false);
		// Only the first item is checked; on an empty conversation firstElement throws
		// NoSuchElementException.
		return chat != null && ((Callback) chat.items.firstElement()).isOutgoing()
				&& ((Callback) chat.items.firstElement()).state == 2;
	}

	/** Sends a picture (MediaManager.createImage) or a voice message (createAudio, finishAudio) to the contact. */
	public void sendMedia(long to, byte[] data, String type) {
		Element peer = ContactCache.getInstance().findByKey(to);
		// Any type not starting with "image" takes the voice route.
		if (type.startsWith("image")) {
			MediaManager.getInstance().createImage(data, type, peer);
		} else {
			// finishAudio takes no peer, so createAudio must come first to name it.
			MediaManager.getInstance().createAudio(peer);
			MediaManager.getInstance().finishAudio(data, type);
		}
	}

	/** The payload of the first complete message from the contact whose content type starts so, or null. */
	public byte[] receivedData(long from, String type) {
		NotificationList chat = history.getSession(ContactCache.getInstance().findByKey(from), false);
		for (int i = 0; chat != null && i < chat.items.size(); i++) {
			Callback message = (Callback) chat.items.elementAt(i);
			// Matched by prefix: "image" would match "image/jpeg".
			if (message.isIncoming() && message.state == 2 && message.contentType.startsWith(type)) return message.data;
		}
		return null;
	}

	/** The presence code this phone knows for the account, or -1 (contacts and presence jobs). */
	public int presence(long id) {
		Contact account = ContactCache.getInstance().findByKey(id);
		// -1 both for an unknown account and for one without a status.
		return account == null || account.getStatus() == null ? -1 : account.getStatus().getCode();
	}

	/** The account's nickname and status text as this phone knows them ("nick|status"), or null. */
	public String identity(long id) {
		Contact account = ContactCache.getInstance().findByKey(id);
		// A null nick or status text shows as "null" in the pair.
		return account == null ? null : account.getNick() + "|" + account.getStatusText();
	}

	/** Whether the account is a contact of this phone's user. */
	public boolean isContact(long id) {
		Contact account = ContactCache.getInstance().findByKey(id);
		return account != null && account.isPersonalContact();
	}

	/** Asks the user of that name or id to become a contact, as AddContactScreen does. */
	public void addContact(String name) {
		ChatManager.getInstance().addContact(name);
	}

	/** Answers the account's contact request as a new-contact row does; false while none came. */
	public boolean answerRequest(long id, boolean accept) {
		Contact account = ContactCache.getInstance().findByKey(id);
		// Nothing is answered unless the account is known and in state 10.
		if (account == null || account.state != 10) return false;
		ChatManager.getInstance().answerRequest(account, accept);
		return true;
	}

	/** The member's role code in the group as this phone knows it, or -1 while it has no such group. */
	public int role(long group, long member) {
		ChatRoom room = ChatRoomRegistry.getInstance().getGroup(group);
		// -1 for an unknown group and for a member without a role in it.
		return room == null || room.getRole(member) == null ? -1 : room.getRole(member).getCode();
	}

	/** How many members this phone knows in the group, or -1 while it has no such group. */
	public int members(long group) {
		ChatRoom room = ChatRoomRegistry.getInstance().getGroup(group);
		return room == null ? -1 : room.entries.size();
	}

	/** Leaves the group, as its row's leave badge does (SyncListener). */
	public void leaveGroup(long group) {
		ChatRoomRegistry.getInstance().leaveRoom(ChatRoomRegistry.getInstance().getGroup(group));
	}

	/** Joins the group of that name, as JoinGroupScreen does. */
	public void joinGroup(String name) {
		ChatRoomRegistry.getInstance().joinRoom(name);
	}

	/** Sends a text to the group, as its chat does. */
	public void sendToGroup(long group, String text) {
		MediaManager.createTextMedia(text, ChatRoomRegistry.getInstance().getGroup(group));
	}

	/** The texts of the group's conversation on this phone, one a line, or null while it has none. */
	public String groupTexts(long group) {
		NotificationList chat = history.getSession(ChatRoomRegistry.getInstance().getGroup(group), false);
		if (chat == null) return null;
		StringBuffer texts = new StringBuffer();
		for (int i = 0; i < chat.items.size(); i++) {
			// Every item, in both directions and any state, each followed by '\n': texts "a" and
			// "b" give "a\nb\n".
			texts.append(((Callback) chat.items.elementAt(i)).getText()).append('\n');
		}
		return texts.toString();
	}

	/** Hands the session a SUB PROFILE QUERY RESULT for the account with this nickname, as the receiver does. */
	public void profileResult(long id, String nickname) {
		// Built locally and handed straight to the session; nothing goes over the network.
		Headers profile = new Headers();
		profile.addHeader("SUB-ID", String.valueOf(id));
		profile.addHeader("nickname", nickname);
		HttpMessage result = IdGenerator.create(false);
		result.setStartLine("SUB PROFILE QUERY RESULT");
		result.setBody(profile.toBytes());
		session.onSubProfileInfo(result);
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}

	public void onMessage(String message) {
		// Every message is kept as a refusal.
		refusals.addElement(message);
	}
}
