/*
 * A sign-in text field whose back action first closes an active InputController and otherwise asks
 * the user to confirm through an alert handled by a ForgetUsernameListener.
 */
package unnamed;

final class ForgotUsernameItem extends TextInput {

    final SignInScreen owner;

    public ForgotUsernameItem(SignInScreen owner, GameApp app, InputModeListener navigator) {
        super(Messages.bundle.get("createAccountEmailFieldContent"), "",
                Resources.deleteButton, Resources.deleteButtonPressed,
                1, app, navigator);
        this.owner = owner;
    }

    public final boolean handleBack() {
        if (InputController.isSupported() && InputController.getInstance().getState() != 0) {
            InputController.getInstance().dismiss();
            return true;
        }

        ForgetUsernameListener listener = new ForgetUsernameListener(this);
        Alerts.showWithListener(null,
                Messages.bundle.get("signInForgetUsernameConfirmation"), listener);

        // Back counts as handled in both branches, so the owning screen does not act on it.
        return true;
    }
}
