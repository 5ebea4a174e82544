/*
 * A screen listing chat rooms, driven by change events from the ChatCache given at construction.
 * For each added room, it puts a ScreenState row into the `groupsModel` list and a PanelLink to
 * the room's ContactList into both `groupScreens` and `items`. A removed room takes both out
 * again, and a cleared cache drops them all. Only `selectedItem` is painted and hit-tested, while
 * every item is laid out full size. An empty-state label replaces the list's cyclic layout
 * whenever no rooms remain.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GroupsListScreen extends Component
		implements EventListener, Activatable,  
		ChangeListener {

	private Vector items = new Vector();

	/**
	 * Maps each room to the PanelLink of its member list. The same link sits in `items`, so
	 * removal must take it from both.
	 */
	Hashtable groupScreens = new Hashtable();

	private ListPanel groupsModel;
	private PanelLink groupsView;

	private GameApp host;

	private Component selectedItem;

	/**
	 * Whether `emptyLabel` is currently a child of `groupsModel`, so the label is added or removed
	 * only once per change of state.
	 */
	private boolean emptyShown;

	private ImageTextItem emptyLabel;
	
	public GroupsListScreen(final GameApp host,
			final ChatCache rooms) {
		this.host	  = host;
		emptyLabel    = new ImageTextItem(
				Resources.noItemsImage, 
				Messages.bundle.get("groupsOverviewNoGroups"));
		groupsModel = new ListPanel(this);
		groupsView  = new PanelLink(groupsModel);
		rooms.addListener(this);
		addItem(groupsView);
		addListener((EventListener) this);
		refreshGroups();
		// `emptyShown` starts false, so this call adds the label and switches to the focus layout.
		showEmptyState(true);
	}

	public final void handle(final ChangeNotifier source, 
			final Object data, final int event) {
		final ChatRoom room = (ChatRoom) data;
		if (event == ChatCache.EVENT_ADDED) {
			// Leaving the empty state first swaps in the CyclicLayout and drops the label before
			// the room's row is added.
			showEmptyState(false);

			final ContactList members = new ContactList(host,
					room);
			final PanelLink link = new PanelLink(members);
			groupScreens.put(room, link);
			final ScreenState state = new ScreenState(
					room, groupsModel.controller);
			groupsModel.itemsByGroup.put(room, state);
			groupsModel.addChild(state);
			groupsModel.updateLayout();
			addItem(link);
			// The new link was added after the last layout pass, so it is sized here to the
			// screen's current bounds.
			applyLayout(width, height);
		} else if (event == ChatCache.EVENT_REMOVED) {
			items.removeElement(groupScreens.remove(room));
			groupsModel.removeChild((Component) groupsModel.itemsByGroup.remove(room));
			groupsModel.setFocusIndex(0);
			groupsModel.updateLayout();
			
			// The empty state comes back only once the last room row is gone.
			showEmptyState(groupsModel.getChildCount() == 0);
		} else if (event == ChatCache.EVENT_CLEARED) {
			for (Enumeration links = groupScreens.elements(); links.hasMoreElements();)
				items.removeElement(links.nextElement());
			groupScreens.clear();
			groupsModel.itemsByGroup.clear();
			groupsModel.clear();
			groupsModel.updateLayout();
			
			showEmptyState(true);
			// After clearing, `groupsView` is selected again and the menu and join commands are
			// set again.
			refreshGroups();
		}
	}
	
	private void showEmptyState(final boolean empty) {
		if (empty != emptyShown) {
			if (empty) {
				groupsModel.setLayout(new FocusLayout((byte) 0));
				groupsModel.addChildAt(emptyLabel, -1);
				// the list keeps its size, so only its own layout gives the label one
				groupsModel.updateLayout();
			}
			else {
				groupsModel.setLayout(new CyclicLayout());
				groupsModel.removeChild(emptyLabel);
			}
			emptyShown = empty;
		}
		// This relayout runs even when the state did not change.
		updateLayout();
	}
	
	public final void onCommand(final SelectionEvent ev) {
		if (ev.command == Commands.groupsCommand)
			refreshGroups();
	}

	private void refreshGroups() {
		addCommand(Commands.menuCommand);
		setDefaultCommand(Commands.joinGroupCommand);

		selectItem(groupsView);
		
		repaint();
	}

	public final void addItem(final Component item) {
		items.addElement(item);
		item.setParent(this);
		if (display != null) {
			item.setDisplay(display);
		}

		// Only the first item added gets focus. In the constructor, that item is `groupsView`.
		if(items.size() == 1)
			setFocus(item);
	}

	public final Component childAt(final int x, final int y) {
		final Component item = selectedItem;

		// Only the selected item is tested, and the bounds are strict. With x at 0 and width 100,
		// both x=0 and x=100 miss and return null.
		if ((item.getX() < x) && (item.getX() + item.getWidth() > x)
				&& (item.getY() < y) && (item.getY() + item.getHeight() > y)) {
			return item;
		}

		return null;
	}

	public final void setDisplay(final LayeredPanel layer) {
		super.display = layer;

		for (int k = 0; k < items.size(); k++)
			 ((Component) items.elementAt(k)).setDisplay(layer);
	}

	protected final void applyLayout(final int w, final int h) {
		// Every item gets the whole area at the origin. They overlap, and only the selected one is
		// painted.
		for (int k = 0; k < items.size(); k++) 
			 ((Component) items.elementAt(k)).setBounds(0, 0, w, h);
	}

	protected final void paintChildren(final Graphics g) {
		final Component item = selectedItem;
		if (item != null) {
			item.paint(g);
		}
	}

	/**
	 * Any item other than the selected one always counts as hidden.
	 */
	public final boolean hidesChild(final Component item) {
		if (item != selectedItem) {
			return true;
		} else {
			return super.hidesChild(item);
		}

	}

	final void selectItem(final Component item) {
		selectedItem = item;
		setFocus(item);
	}
	
	public final void activate() {
		refreshGroups();
	}
}
