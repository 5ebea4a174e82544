package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GroupsListScreen extends Widget2
		implements ScreenCallback, Activatable, 
		ResultHandler2 {

	private Vector items = new Vector();

	Hashtable groupScreens = new Hashtable();

	private ListPanel groupsModel;
	private PanelLink groupsView;

	private GameApp host;

	private Widget2 selectedItem;

	private boolean emptyShown;

	private ImageTextItem emptyLabel;
	
	/**
	 * The empty state starts as shown even if refreshGroups has already run.
	 */
	public GroupsListScreen(final GameApp host,
			final ListenerRegistry chatManager) {
		this.host	  = host;
		emptyLabel    = new ImageTextItem(
				Resources.noItemsImage, 
				Messages.bundle.getMessage("groupsOverviewNoGroups"));
		groupsModel = new ListPanel(this);
		groupsView  = new PanelLink(groupsModel);
		chatManager.addListener(this);
		addItem(groupsView);
		setCommandListener((ScreenCallback) this);
		refreshGroups();
		showEmptyState(true);
	}

	public final void handle(final EventDispatcher2 chatManager, 
			final Object group, final int sequence) {
		final ChatRoom room = (ChatRoom) group;
		if (sequence == ListenerRegistry.GROUP_ADDED) {
			showEmptyState(false);

			final ContactList cbs = new ContactList(host,
					room);
			final PanelLink link = new PanelLink(cbs);
			// The group, its contact screen and its model row are all keyed by the room, so
			// removing the room clears all three.
			groupScreens.put(room, link);
			final ScreenState state = new ScreenState(
					room, groupsModel.controller);
			groupsModel.itemsByGroup.put(room, state);
			groupsModel.addItem(state);
			groupsModel.updateLayout();
			addItem(link);
			layoutItems(width(), height());
		} else if (sequence == ListenerRegistry.GROUP_REMOVED) {
			groupScreens.remove(room);
			groupsModel.removeChild((Widget2) groupsModel.itemsByGroup.get(room));
			// The selection goes back to the first row after a removal.
			groupsModel.setIndex(0);
			groupsModel.updateLayout();
			
			showEmptyState(groupsModel.size() == 0);
		} else if (sequence == ListenerRegistry.GROUPS_RESET) {
			groupScreens.clear();
			groupsModel.clear();
			groupsModel.updateLayout();
			
			showEmptyState(true);
			refreshGroups();
		}
	}
	
	/**
	 * The layout is only switched when the state actually changes, so the empty label is never
	 * added twice.
	 */
	private void showEmptyState(final boolean empty) {
		if (empty != emptyShown) {
			if (empty) {
				groupsModel.setLayout(new FocusLayout((byte) 0));
				groupsModel.addChild(emptyLabel, -1);
			}
			else {
				groupsModel.setLayout(new CyclicLayout());
				groupsModel.removeChild(emptyLabel);
			}
			emptyShown = empty;
		}
		updateLayout();
	}
	
	public final void onCommand(final CommandEvent ev) {
		if (ev.command == Commands.groupsCommand)
			refreshGroups();
	}

	private void refreshGroups() {
		addCommand(Commands.menuCommand);
		setDefaultCommand(Commands.joinGroupCommand);

		selectItem(groupsView);
		
		repaint();
	}

	/**
	 * The first item added becomes the selected one.
	 */
	public final void addItem(final Widget2 item) {
		items.addElement(item);
		item.setParent(this);
		if (layer != null) {
			item.setStyle(layer);
		}

		if(items.size() == 1)
			setSelectedItem(item);
	}

	/**
	 * Only the selected item is hit-tested. Its edges are exclusive, and selectedItem must not be
	 * null.
	 */
	public final Widget2 itemAt(final int x, final int y) {
		final Widget2 item = selectedItem;

		if ((item.left() < x) && (item.left() + item.width() > x)
				&& (item.top() < y) && (item.top() + item.height() > y)) {
			return (Widget2) item;
		}

		return null;
	}

	public final void setStyle(final LayeredPanel layer) {
		super.layer = layer;

		for (int k = 0; k < items.size(); k++)
			 ((Widget2) items.elementAt(k)).setStyle(layer);
	}

	protected final void layoutItems(final int w, final int h) {
		for (int k = 0; k < items.size(); k++) 
			 ((Widget2) items.elementAt(k)).layout(0, 0, w, h);
	}

	protected final void paintSelected(final Graphics g) {
		final Widget2 item = selectedItem;
		if (item != null) {
			item.paint(g);
		}
	}

	/**
	 * Any item other than the selected one always counts as selectable.
	 */
	protected final boolean isSelectable(final Widget2 item) {
		if (item != selectedItem) {
			return true;
		} else {
			return super.isSelectable(item);
		}

	}

	final void selectItem(final Widget2 correct) {
		selectedItem = correct;
		setSelectedItem(correct);
	}
	
	public final void activate() {
		refreshGroups();
	}
}
