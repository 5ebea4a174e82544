package unnamed;

/**
 * Accepts any event and ignores it.
 */
public final class NoOpListener implements ResultHandler2 {
    public final void handle(EventDispatcher2 source, Object event, int value) {
    }
}
