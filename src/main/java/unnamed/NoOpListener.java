/*
 * Change listener whose handle ignores every notification.
 */
package unnamed;

public final class NoOpListener implements ChangeListener {
    public final void handle(ChangeNotifier source, Object event, int value) {
    }
}
