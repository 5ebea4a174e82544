package unnamed;

/**
 * Told of every key event and command that reaches the widget it is registered on.
 */
public interface KeyEventListener {

    /**
     * Called once for each event, with that event's data.
     */
    void onEvent(KeyEventData event);
}
