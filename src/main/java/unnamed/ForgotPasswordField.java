/*
 * A masked password input with a question button, whose back handling either dismisses an active
 * input controller or opens a fixed web page.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

final class ForgotPasswordField extends TextInput {
    private GameApp owner;

    public ForgotPasswordField(GameApp owner, InputModeListener theme) {
        super(Messages.bundle.get("createAccountPasswordFieldContent"), "",
            Resources.questionButton, Resources.questionButtonPressed,
            TextField.PASSWORD, owner, theme);
        this.owner = owner;
    }

    public final boolean handleBack() {
        // A nonzero state counts as open, and dismissing it consumes the key, so the page opens
        // only on a later press.
        if (InputController.isSupported() && InputController.getInstance().getState() != 0) {
            InputController.getInstance().dismiss();
            return true;
        }
        owner.openUrl("https://www.chat.example/new-password/", false);
        return true;
    }
}
