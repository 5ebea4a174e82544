package unnamed;

final class ForgotPasswordField extends TextInput {
    private CancelHandler owner;

    public ForgotPasswordField(CancelHandler owner, Theme theme) {
        super(Localizer.bundle.getString("createAccountPasswordFieldContent"), "",
            Resources.questionButton, Resources.questionButtonPressed,
            65536, owner, theme);
        this.owner = owner;
    }

    /**
     * If the on-screen keyboard is showing, the first press just hides it; otherwise the
     * password-reset page opens. Either way the event counts as handled.
     */
    public final boolean onSelect() {
        if (OverlayKeyboard.isSupported() && OverlayKeyboard.getInstance().getState() != 0) {
            OverlayKeyboard.getInstance().hide();
            return true;
        }
        owner.openUrl("http://www.chat.example/new-password/", false);
        return true;
    }
}
