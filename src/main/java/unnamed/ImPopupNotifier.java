/*
 * Shows a device popup for incoming conversation messages. `initialize` creates the single
 * instance and registers an EventForwarder wrapping it on the session, which calls `handle`. A
 * popup is raised only for event code 1, from a sender other than the current contact, on platform
 * id 1 while the settings report the app paused. The URL joins the escaped sender name, the peer
 * id and the message text with ';' and is passed to `MIDlet.platformRequest`.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class ImPopupNotifier implements ChangeListener {
	
	private final MIDlet midlet;
	
	private final AppBase settings;

	public final SessionRegistry session;
	
	public PageListener conversationListener;
	
	/**
	 * Set by `initialize`, and null until it runs.
	 */
	public static ImPopupNotifier instance;

	/**
	 * Creates the notifier and has it follow each conversation as it opens and closes.
	 */
	public static void initialize(final AppBase settings, final MIDlet midlet, final SessionRegistry session) {
		instance = new ImPopupNotifier(settings, midlet, session);
		instance.conversationListener = new EventForwarder(instance);
		session.addListener(instance.conversationListener);
	}
	
	public ImPopupNotifier(final AppBase settings, final MIDlet midlet, final SessionRegistry session) {
		this.midlet   = midlet;
		this.settings = settings;
		
		this.session  = session;
	}
	
	// escapes the separator characters of the popup URL
	private static String escapeUrlPart(String s) {
		if(s== null) return null;
		int i = 0;
		StringBuffer sb = new StringBuffer();
		while(i < s.length()) {
			char c = s.charAt(i++);
			switch (c) {
			case ';':
			case '%':
				// The char is written as '%' plus its lowercase hex code. For example, ';' (59)
				// becomes "%3b" and '%' (37) becomes "%25".
				sb.append('%').
				append(Integer.toHexString(c));
				break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}
	
	public final void handle(ChangeNotifier dispatcher, Object data, int code) {
		// Only code 1 produces a popup; without a MIDlet there is nothing to call
		// platformRequest on.
		if (code != 1 
				|| midlet == null) return;
		final Callback msg = (Callback) data;
		if (AppContext.getInstance().
				getCurrentContact().equals(msg.from)) return;
		if (1 == DeviceDetector.getProfile().device.platformId
			&& settings.isPaused()) {
			final StringBuffer sb = new StringBuffer();

			String chatId = String.valueOf(msg.peer.getId());
			String senderName;
			try {
				senderName = escapeUrlPart(msg.from.getName());
			} catch (final Exception e) {
				senderName = "???";
			}
			String text = msg.getText();

			sb.append("popup://im;Messenger;")
				.append(senderName).append(';')
				.append(chatId).append(';')
				.append(text).append(';');
			
			// A failed platform request is ignored, and no popup appears.
			try {
				midlet.platformRequest(sb.toString());			
			} catch (final Exception e) { }
		}
	}
}
