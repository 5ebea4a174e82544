package unnamed;

/**
 * Attaches itself to a session dispatcher while that channel is open, and detaches it on close.
 */
final class SubscriptionListener implements ChangeListener, PageListener {
   private final AudioNotifier notifier;
   private SessionRegistry registry;

   public SubscriptionListener(final AudioNotifier notifier, final SessionRegistry sessions) {
      this.notifier = notifier;
      this.registry = sessions;
   }

   public final void onOpen(final Element channelRef) {
      final ChangeNotifier dispatcher;
      if ((dispatcher = this.registry.getSession(channelRef, false)) != null) {
         dispatcher.addListener(this);
      }
   }

   public final void onClose(final Element channelRef) {
      final ChangeNotifier dispatcher;
      if ((dispatcher = this.registry.getSession(channelRef, false)) != null) {
         dispatcher.removeListener(this);
      }
   }

   public final void handle(final ChangeNotifier dispatcher, final Object data, final int code) {
      Callback message;
      // Reacts only to event code 1, for callbacks that are not type 1 and not done.
      if (code == 1 && (message = (Callback) data).kind != 1 && !message.ephemeral) {
         // Status 3 runs the callback; otherwise the beep setting chooses between a sound and
         // a vibration.
         if (message.mediaType == 3) {
            message.addListener(this.notifier);
         } else if (UserSettings.getInstance().isBeep()) {
            AudioNotifier.playNewMessage();
         } else {
            AudioNotifier.vibrate();
         }
      }
   }
}
