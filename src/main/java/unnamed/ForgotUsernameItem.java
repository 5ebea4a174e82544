package unnamed;

final class ForgotUsernameItem extends TextInput {

    final Owner owner;

    public ForgotUsernameItem(Owner owner, CancelHandler callback, Theme theme) {
        super(Localizer.bundle.getString("createAccountEmailFieldContent"), "",
                Icons.deleteButton, Icons.deleteButtonPressed,
                1, callback, theme);
        this.owner = owner;
    }

    /**
     * Always returns true, so the action is always consumed. When an account view is showing
     * (non-zero state), it is only hidden and no confirmation appears.
     */
    public final boolean onAction() {
        if (Account.isSupported() && Account.getInstance().getState() != 0) {
            Account.getInstance().hide();
            return true;
        }

        Callback callback = new Callback(this);
        AlertDialog.show(null,
                Localizer.bundle.getString("signInForgetUsernameConfirmation"), callback);

        return true;
    }
}
