/*
 * Adds the notifier client as a listener to a widget's ChangeNotifier when the page opens and
 * removes it on close. Widgets for which getSession returns null are skipped.
 */
package unnamed;

public final class EventForwarder implements PageListener {
	
	private final ImPopupNotifier client;	
	
	public EventForwarder(final ImPopupNotifier client) {
		this.client = client;
	}
	
	public final void onClose(final Element widget) {
		final ChangeNotifier dispatcher = client.session.getSession(widget, false);
		if (dispatcher != null) {
		    dispatcher.removeListener(client);
		}
	}
	
	public final void onOpen(final Element widget) {
		final ChangeNotifier dispatcher = client.session.getSession(widget, false);
		if (dispatcher != null) {
		    dispatcher.addListener(client);
		}		
	}	

}
