/*
 * Adapts a change listener to a Refreshable, calling its onRefresh on each event and ignoring the
 * event's arguments.
 */
package unnamed;

final class ActionHandler implements ChangeListener {

    ActionHandler(Refreshable action) {
        this.action = action;
    }

    private final Refreshable action;

    @Override
    public final void handle(ChangeNotifier source, Object event, int value) {
        action.onRefresh();
    }
}
