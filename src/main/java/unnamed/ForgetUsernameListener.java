package unnamed;

/**
 * The answer to the sign-in form's "forget username" confirmation (the delete icon on the
 * username field): accepting removes the stored credentials and clears the form.
 */
final class ForgetUsernameListener implements DialogResultListener {
    private final ForgotUsernameItem field;

    ForgetUsernameListener(ForgotUsernameItem field) {
        this.field = field;
    }

    public final void onResult(int result, Object data) {
        // Any status other than 1 leaves the stored credentials untouched.
        if (result == 1) {
            UserSettings.getInstance().clearCredentials();
            // The credentials are removed before the form is refreshed, and null leaves the form
            // with no user filled in.
            this.field.owner.onSessionChanged(null);
        }
    }
}
