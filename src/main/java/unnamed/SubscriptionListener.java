package unnamed;

/**
 * Attaches itself to a session dispatcher while that channel is open, and detaches it on close.
 */
final class SubscriptionListener implements ResultHandler2, PageListener {
   private final AudioNotifier actions;
   private SessionRegistry registry;

   public SubscriptionListener(final AudioNotifier actions, final SessionRegistry sessions) {
      this.actions = actions;
      this.registry = sessions;
   }

   public final void onOpen(final Element channelRef) {
      final EventDispatcher2 chanDispatch;
      if ((chanDispatch = this.registry.getSession(channelRef, false)) != null) {
         chanDispatch.addListener(this);
      }
   }

   public final void onClose(final Element channelRef) {
      final EventDispatcher2 chanDispatch;
      if ((chanDispatch = this.registry.getSession(channelRef, false)) != null) {
         chanDispatch.removeListener(this);
      }
   }

   public final void handle(final EventDispatcher2 dispatcher, final Object id, final int chanCount) {
      Callback callback_message;
      // Reacts only when the count is 1, to callbacks that are not type 1 and not done.
      if (chanCount == 1 && (callback_message = (Callback) id).kind != 1 && !callback_message.ephemeral) {
         // Status 3 runs the callback; otherwise the beep setting chooses between a sound and
         // a vibration.
         if (callback_message.mediaType == 3) {
            callback_message.addListener(this.actions);
         } else if (Settings2.getInstance().isBeep()) {
            AudioNotifier.playNewMessage();
         } else {
            AudioNotifier.vibrate();
         }
      }
   }
}
