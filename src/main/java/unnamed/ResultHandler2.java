package unnamed;

public interface ResultHandler2 {
    /**
     * Callback taking an event, its source and an int code.
     */
    void handle(EventDispatcher2 source, Object event, int value);
}
