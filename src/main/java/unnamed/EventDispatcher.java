/*
 * Receives connection and presence callbacks and applies them to the shared AppContext: each
 * callback sets its state number, status, session or policy, and most of them also notify the
 * ResultListener keys of the context's listener table. handle is the ChangeListener side. It
 * copies an Element's status into the context and tracks the element's latest location and its
 * last valid one. onUpgradeAvailable adds a new-version panel to the top of each registered
 * HomeScreen.
 */
package unnamed;

import java.util.Enumeration;

public class EventDispatcher implements ChangeListener
{
	public ContactInfo location = null;
	public ContactInfo lastValidLocation = null;
	
	public final AppContext appContext;

	/**
	 * State 2 and the new status are set before any listener's onConnected runs, so listeners see
	 * the updated values.
	 */
	public void onStatusChanged(Status status) {
		appContext.setState(2);
		appContext.setStatus(status);
		
		for (Enumeration e = appContext.getListeners().keys(); e.hasMoreElements();) {
			((ResultListener)e.nextElement()).onConnected();
                }
	}

	public void onLogonFailed(String text) {
		appContext.setState(2);
		appContext.setStatus(PresenceStatus.offlineStatus);

		for (Enumeration e = appContext.getListeners().keys(); e.hasMoreElements();) {
			((ResultListener)e.nextElement()).onMessage(text);
                }

		// The session is cleared only after every listener has received the failure text.
		AppContext.clearSession(appContext);
		
		appContext.reset();
	}

	public void onDisconnected() {
		appContext.setGhosted(true);
		for (Enumeration e = appContext.getListeners().keys(); e.hasMoreElements();) {
			((ResultListener)e.nextElement()).onDisconnected();
                }
		// The account is signed out here: closed (state 1) and offline, which GhostAlertHandler
		// answers with the sign-in tab and the ghosted warning.
		appContext.setState(1);
		AppContext.setStatusOf(appContext, PresenceStatus.offlineStatus);
	}

	/**
	 * Clears and resets like a failed logon, but notifies no listener and leaves state 1 instead
	 * of 2.
	 */
	public void onReconnecting() {
		AppContext.clearSession(appContext);
		appContext.setState(1);

		appContext.reset();
	}

	public void onClosed() {
		AppContext.clearSession(appContext);

		for (Enumeration e = appContext.getListeners().keys(); e.hasMoreElements();) {
			((ResultListener)e.nextElement()).onDisconnected();
                }

		AppContext.setStatusOf(appContext, PresenceStatus.offlineStatus);
	}

        public void onUpgradeAvailable(final String newVersion, String uid, String message) {
		for (Enumeration e = appContext.getContactListeners().keys(); e.hasMoreElements();) {
			Holder holder = (Holder)e.nextElement();
			HomeScreen home = holder.target;

			// The loaded flag means each screen gets the panel at most once, even if the notice
			// arrives again.
			if (!home.loaded) {
				home.loaded = true;

                        	Component w = new SortedDisplayList();
				
				MenuItemView item = new MenuItemView(Messages.getMessage("updateNewVersionConcat", newVersion));

                        	CollapsiblePanel popup = new CollapsiblePanel(item, w);
				popup.setColor(7, -1);
				popup.expand();
				
				w.updateLayout();
				w.addChild(new NewVersionDialog(home.navigator, newVersion, uid, message));
				w.updateLayout();
				popup.updateLayout();

				home.insertChild(popup, 0, -1);
				home.updateLayout();
                        }
                }
        }

	public void onStateChanged(int i) {
		appContext.setState(i);
	}

	public void onLocationAcl(Flags flags) {
		AppContext.setPolicyOf(appContext, flags);
	}
	
	/**
	 * Creates a new <code>EventDispatcher</code> instance.
	 */
	public EventDispatcher(AppContext appContext) {
		this.appContext = appContext;
	}
	
	public void handle(ChangeNotifier source, Object event, int value) {
		Element e = (Element) source;

		// The element's status replaces the context's only while the context reports online; an
		// offline context keeps its own status.
		if (e.getStatus() != appContext.getStatus()) {
			if (appContext.isOnline()) {
				appContext.setStatus(e.getStatus());
                        }
                }

		// Locations are compared by reference. A null or invalid location still replaces location,
		// but lastValidLocation keeps the previous valid one.
		if (e.location != location) {
			location = e.location;

			if (location != null && location.isValid()) {
				lastValidLocation = location;
                        }
                }
        }
}
