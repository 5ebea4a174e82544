package unnamed;

public interface Listener {
    /**
     * Callback taking an event, its source and an int code.
     */
    void handle(Event id, Object source, int code);
}
