/*
 * Handles input for one level of the menu screen's stack. The confirming key or a pointer tap runs
 * the focused MenuCommand through the screen, while focus moves close the levels stacked above
 * this depth. The focused item is always read from menuScreen.menuItems, not from this list. The
 * two OK-type commands swap roles as the default command depending on
 * MenuScreen.transitionsEnabled.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * One level of a cascading menu, at the given depth of the menu stack; deeper levels are
 * removed when focus moves.
 */
final class MenuList extends ListBase implements FormListener {

	private int depth;
	private MenuCommandView lastItem;
	private final MenuScreen menuScreen;

	public MenuList(MenuScreen menuScreen, int depth) {
		super();
		this.menuScreen = menuScreen;
		this.depth = depth;
		setLayout(new CyclicLayout(true));
		Command alt = new Command("", Command.OK, 1);
		if (MenuScreen.transitionsEnabled) {
			addCommand(MenuScreen.getDefaultCommandOf(menuScreen));
			setDefaultCommand(alt);
		} else {
			addCommand(alt);
			setDefaultCommand(MenuScreen.getDefaultCommandOf(menuScreen));
		}
	}

	public final void setDisplay(LayeredPanel overlay) {
		super.setDisplay(overlay);
	}

    /**
     * Acts only when a focused, enabled item exists, and returns true only after action 8 has run
     * the command; action 5 and every other key return false.
     */
    protected final boolean handleEvent(KeyEventData key) {
		MenuCommandView item;
		if ((item = (MenuCommandView) menuScreen.menuItems.getFocusedChild()) != null && item.isEnabled()) {
			if (key.gameAction == 8 || key.gameAction == 5) {
				MenuCommand command = item.item;
				// event type 5 is consumed here without running the command
				if (key.gameAction != 5) {
					menuScreen.onShow();
					menuScreen.fireCommand(command);
					return true;
				}
			} else if (key.gameAction == 1 || key.gameAction == 6) {
				// Actions 1 and 6 close every level above this depth.
				for (int i = depth + 1; i < MenuScreen.getMenuStackOf(menuScreen).size(); i++) {
					MenuScreen.removeMenuFrom(menuScreen, i);
				}
			}
		}
		return false;
	}

	public final void onPointerEvent(TouchPoint event) {
		MenuCommandView item = (MenuCommandView) menuScreen.menuItems.getFocusedChild();
		if (event.pointerId == 2 || event.pointerId == 0) {
			// lastItem makes this run only when the focused item has changed since the last
			// pointer event.
			if (lastItem != item) {
				lastItem = item;
				// Walks from the top of the stack down, so each removal leaves the lower indices
				// unchanged.
				for (int i = MenuScreen.getMenuStackOf(menuScreen).size() - 1; i > depth; --i) {
					MenuScreen.removeMenuFrom(menuScreen, i);
				}
			}
		} else if (event.pointerId == 1) {
			// Pointer id 1 fires the focused command without the enabled check that the key path
			// makes.
			MenuCommand command = item.item;
			menuScreen.onShow();
			menuScreen.fireCommand(command);
		}
	}
}
