package unnamed;

/**
 * Told of every key event and command that reaches the widget it is registered on.
 */
public interface EventListener2 {

    void onEvent(KeyEventData event);
}
