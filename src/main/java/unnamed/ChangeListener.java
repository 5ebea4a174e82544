/*
 * Callback for ChangeNotifier events, given the firing notifier, an event object and an int.
 */
package unnamed;

public interface ChangeListener {
    void handle(ChangeNotifier source, Object event, int value);
}
