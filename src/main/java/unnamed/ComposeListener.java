package unnamed;

/**
 * Closes the result alert of an account registration: after a success the sign-in tab is shown,
 * filled with the new account's email and password; after a failure the form stays as it is.
 */
final class ComposeListener implements DialogResultListener {
    private final AccountRegistrationThread task;
    private final boolean success;

    ComposeListener(AccountRegistrationThread task, boolean success) {
        this.task = task;
        this.success = success;
    }

    /**
     * Only the success flag given at construction decides; result and data are not used.
     */
    public final void onResult(int result, Object data) {
        if (this.success) {
            CreateAccountScreen form = this.task.panel;
            AccountPanel host = form.accountSubmitter;
            host.signInPanel.usernameField.setText(form.emailInput.getText(true));
            host.signInPanel.passwordField.setText(form.passwordInput.getText(false));
            // Tab 0 is the sign-in tab, filled just above with the new email and password.
            host.tabs.selectTab(0);
        }
    }
}
