/*
 * Handles a selection event that has no command. If the Samsung overlay is unsupported or nothing
 * is open (state 0), it shows the create-account info alert; otherwise it dismisses the open
 * overlay.
 */
package unnamed;

final class AccountCreateAction implements EventListener
{
    public final void onCommand(final SelectionEvent selectionEvent) {
        if (selectionEvent.command == null) {
            if (!InputController.isSupported() || InputController.getInstance().getState() == 0) {
                Alerts.show(Messages.bundle.get("createAccountInfoTitle"), Messages.bundle.get("createAccountInfo"));
                return;
            }
            InputController.getInstance().dismiss();
        }
    }
}
