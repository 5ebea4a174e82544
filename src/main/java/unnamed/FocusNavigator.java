package unnamed;

/**
 * Lays out widgets and picks the next focus target.
 */
public interface FocusNavigator {
    void arrange(Widget2[] widgets, int containerWidth, int containerHeight, int startX, int startY, int totalHeight);
    Widget2 findNext(Widget2[] widgets, int count, Widget2 widget, int save);
    Widget2 findNearest(Widget2 widget, int count, int excludeX, int excludeY);
    Widget2 findNeighbour(Widget2 widget, int direction);
}
