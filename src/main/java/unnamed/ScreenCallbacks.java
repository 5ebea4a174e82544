package unnamed;

/**
 * Callbacks a screen receives for messages, items, errors and lifecycle.
 */
public interface ScreenCallbacks {
   void onMessage(ReadState state, boolean reset);

   void onReset();

   void onError(String error);

   void onRefresh();

   void onItem(InputMode mode);

   void onClose();

   void onEvent(Event event);

   /** The key pressed last went up. */
   void onKeyReleased();
}
