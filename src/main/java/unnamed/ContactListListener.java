package unnamed;

/** Listener for the message history list of a MessageScreen. */
final class ContactListListener implements ChangeListener
{
	private final MessageScreen owner;
	
	/**
	 * The marker byte is ignored. It only sets this constructor apart from the package-level one.
	 */
	private ContactListListener(MessageScreen owner, byte marker)
	{
		this.owner = owner;
	}
	
	ContactListListener(MessageScreen owner)
	{
		this(owner, (byte) 0);
	}
	
	/** Handle update to message history: only do so for currently loaded contact. */
	public void handle(ChangeNotifier source, Object data, int code)
	{
		NotificationList notifications = (NotificationList) source;
		// Completed fetch request - Turn off progress indicator.
		if (code == 4)
		{
			HistoryPanel history = owner.historyPanel;
			history.setLoading(false);
			history.indicatorShown = false;
		}
		if (code == 1)
		{
			Callback historyItem = (Callback) data;
			Element sender = historyItem.peer;
			Contact self = AppContext.getInstance().getCurrentContact();
			// Only entries from this screen's session or from the user are added. Every
			// notification is still marked read, whoever sent it.
			if (sender == owner.session || sender == self)
			{
				owner.addEntry(historyItem);
				// When nothing more is pending, the start flag is set; otherwise the view scrolls
				// to the end.
				if (!owner.hasMore()) owner.startPending = true;
				else owner.scrollToEnd();
			}
			notifications.markAllRead();
		}
	}

}
