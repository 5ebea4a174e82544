/*
 * Declares how widgets are laid out in an area, and how the next, neighbouring or entry widget is
 * found by direction or position.
 */
package unnamed;

public interface FocusNavigator {
    void layoutChildren(Component[] widgets, int count, int paddingX, int paddingY, int width, int height);
    Component findNext(Component[] widgets, int count, Component widget, int direction);
    Component findNeighbor(Component widget, int anchor, int x, int y);
    Component findEntryChild(Component widget, int direction);
}
