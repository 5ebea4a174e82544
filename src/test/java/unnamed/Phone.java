package unnamed;

import java.util.Vector;

/**
 * One phone for ChatSessionTest: the session and its managers joined by BaseScreen2.start, set up
 * and signed in as BaseMidlet.start and AppContext.connect do, with MainApp's transport. The
 * managers are process-wide, so each phone is loaded in a class loader of its own.
 */
public class Phone extends BaseScreen2 implements ResultListener {
	public final Vector refusals = new Vector();

	public void init() {
	}

	public boolean isReady() {
		return true;
	}

	public void start() {
	}

	public void signIn(String port, String user, String password) {
		start(null, new LabelNodeFactory().getTransport(), "1.0.0");
		pageManager.setHost("127.0.0.1");
		pageManager.setPort(port);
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
		NotificationList chat = history.getSession(ContactCache.getInstance().findByKey(from), false);
		for (int i = 0; chat != null && i < chat.items.size(); i++) {
			Callback message = (Callback) chat.items.elementAt(i);
			if (message.isIncoming() && message.state == 2) return message.getText();
		}
		return null;
	}

	/** Whether the first message sent to the contact is in its conversation and acknowledged. */
	public boolean delivered(long to) {
		NotificationList chat = history.getSession(ContactCache.getInstance().findByKey(to), false);
		return chat != null && ((Callback) chat.items.firstElement()).isOutgoing()
				&& ((Callback) chat.items.firstElement()).state == 2;
	}

	public void onConnected() {
	}

	public void onDisconnected() {
	}

	public void onMessage(String message) {
		refusals.addElement(message);
	}
}
