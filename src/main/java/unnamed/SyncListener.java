/*
 * When a dialog returns code 1, leaves the chat room of the owner's group. Any other code does
 * nothing.
 */
package unnamed;

final class SyncListener implements DialogResultListener {
   private final ScreenState owner;

   SyncListener(ScreenState owner) {
      this.owner = owner;
   }

   public final void onResult(int code, Object result) {
      if (code == 1) {
         ChatRoomRegistry.getInstance().leaveRoom(ScreenState.groupOf(this.owner));
      }

   }
}
