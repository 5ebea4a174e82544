package unnamed;

/**
 * Lays out widgets and picks the next focus target.
 */
public interface FocusNavigator {
    void layoutChildren(Widget2[] widgets, int count, int paddingX, int paddingY, int width, int height);
    Widget2 findNext(Widget2[] widgets, int count, Widget2 widget, int direction);
    Widget2 findNeighbor(Widget2 widget, int anchor, int x, int y);
    Widget2 findEntryChild(Widget2 widget, int direction);
}
