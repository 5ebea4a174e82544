package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The contacts tab (no group) or the member list of one group: a ContactItem row per contact, in
 * the contacts' order. Rows come and go with the ChatManager's results; a group's list also
 * follows the room's own events through a SyncResultListener.
 */
public final class ContactList extends Component implements ResultHandler {
	public ChatRoom group;
	private final GameApp app;
	private final SortedDisplayList list = new SortedDisplayList();

	public ContactList(GameApp app) {
		this(app, null);
	}

	public ContactList(GameApp app, ChatRoom group) {
		super(new FocusLayout((byte) 0));
		this.app = app;
		this.group = group;
		setPadding(0, 0);
		addChild(list);
		ChatManager.addListener(this);
		if (group != null) {
			// The group's own row, always first (ChatRoom.compareOrder), opens the group chat.
			placeItem(new ContactItem(group, group, app, this), true);
			group.addListener(new SyncResultListener(this, group));
			// Members the room already knows get their rows at once.
			for (Enumeration e = group.entries.keys(); e.hasMoreElements();) {
				// Entries are keyed by boxed id; members the ChatManager does not know yet get no
				// row here.
				Contact member = ChatManager.getInstance().getContact(((Long) e.nextElement()).longValue());
				if (member != null) {
					update(member);
				}
			}
			// Laid out once after all members are added, not once per member.
			relayoutRows();
		}
	}

	/**
	 * A group's list shows the room's members; the contacts tab shows the own contacts and the
	 * contact requests (state 10).
	 */
	private boolean isListed(Contact account) {
		if (group != null) {
			return group.findEntry(account.getId()) != null;
		}
		// A contact missing from the store, or replaced there by another object, is not listed.
		return (account.isPersonalContact() || account.state == 10) && isStored(account);
	}

	/** A deleted contact is taken out of the ChatManager's store (ChatManager.removeContactFrom). */
	private static boolean isStored(Contact account) {
		try {
			// Identity, not equals: once another object with the same id has replaced this one,
			// this one counts as not stored.
			return ChatManager.getStore(ChatManager.getInstance()).findExisting(account) == account;
		} catch (ContactConflictException e) {
			return false;
		}
	}

	/** The row of the contact, or of an equal one (same id) the store has since replaced. */
	private ContactItem findRow(Element contact) {
		for (int i = 0; i < list.childCount; i++) {
			if (contact.equals(((ContactItem) list.children[i]).getContact())) {
				return (ContactItem) list.children[i];
			}
		}
		return null;
	}

	private void update(Contact account) {
		ContactItem row = findRow(account);
		// A row holding an older object with the same id is dropped and rebuilt for the new one,
		// as is a row whose contact is no longer listed.
		if (row != null && (row.getContact() != account || !isListed(account))) {
			list.removeByContact(account);
			list.removeCurrent();
			row.detach();
			row = null;
		}
		if (row != null) {
			placeItem(row, true);
		} else if (isListed(account)) {
			// The last argument is true for a contact request (state 10), as in handleError.
			placeItem(new ContactItem(account, group, app, this, account.state == 10), true);
		}
	}

	/**
	 * Puts the row in the list, in order when sorted is set; a row whose contact no longer
	 * belongs here is taken out and stops following its contact. A contact request the user has
	 * just answered (state 1) keeps its row until the server tells the outcome; a declined one is
	 * taken out by handleResult (ChatManager.answerRequest).
	 */
	public final void placeItem(ContactItem item, boolean sorted) {
		Contact contact = item.getLeafContact();
		if (contact != null && !isListed(contact) && (group != null || contact.state != 1)) {
			// Not removeByContact: it clears the row's handler, which ContactItem.handle still calls.
			list.removeChild(item);
			list.removeCurrent();
			item.detach();
			return;
		}
		// A row already in the list is not added twice, so placing it again only re-sorts it.
		if (!list.contains(item)) {
			list.addChild(item);
		}
		if (sorted) {
			// Sorted under Component.lock, the lock the other sorts of these children also hold.
			synchronized (Component.lock) {
				Sorter.sort(list.children, list.childCount);
			}
		}
	}

	/**
	 * Lays the rows out again after rows were added, removed or changed.
	 */
	public final void relayoutRows() {
		list.updateLayout();
		updateLayout();
		repaint();
	}

	public final void handleResult(Contact account, ChatRoom room) {
		// Results for another room are ignored; the contacts tab takes only those with a null
		// room.
		if (room == group) {
			update(account);
			relayoutRows();
		}
	}

	public final void handleResults(Contact[] accounts, ChatRoom room) {
		if (room == group) {
			for (int i = 0; i < accounts.length; i++) {
				update(accounts[i]);
			}
			relayoutRows();
		}
	}

	/**
	 * A contact request arrived: the contacts tab shows it as a new contact.
	 */
	public final void handleError(Contact account) {
		// Only the contacts tab shows requests, and only one row per contact id.
		if (group == null && findRow(account) == null) {
			placeItem(new ContactItem(account, null, app, this, true), true);
			relayoutRows();
		}
	}

	/**
	 * Contacts changed their presence or their data: the rows are put in order again. A known
	 * account that has just become a contact (a request was accepted) is only told to its own
	 * listeners (StoreSyncer.addContacts), so the contacts tab takes up such accounts here.
	 */
	public final void onFinished() {
		if (group == null) {
			for (Enumeration b = ChatManager.getStore(ChatManager.getInstance()).bucketsById.elements(); b.hasMoreElements();) {
				for (Enumeration e = ((Hashtable) b.nextElement()).elements(); e.hasMoreElements();) {
					Contact account = (Contact) e.nextElement();
					ContactItem row = findRow(account);
					// Only accounts without a row, or whose row holds a replaced object, are
					// updated; rows already current are just re-sorted below.
					if ((row == null || row.getContact() != account) && isListed(account)) {
						update(account);
					}
				}
			}
		}
		synchronized (Component.lock) {
			Sorter.sort(list.children, list.childCount);
		}
		relayoutRows();
	}

	/**
	 * The contacts are gone (sign-out, or the group was left): every row is dropped.
	 */
	public final void onCancel() {
		// Each row is detached and its handler cleared before clear(), so no dropped row keeps
		// following its contact.
		for (int i = 0; i < list.childCount; i++) {
			((ContactItem) list.children[i]).detach();
			((ContactItem) list.children[i]).clearSelectionHandler();
		}
		list.clear();
		relayoutRows();
	}
}
