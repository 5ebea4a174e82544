package unnamed;

/**
 * Refreshes the remember-password state on each screen refresh.
 */
final class RefreshListener implements ScreenCallback {
    private final SettingsPage screen;

    public final void onRefresh(CommandEvent event) {
        screen.updateRememberPasswordState();
    }

    RefreshListener(SettingsPage page) {
        this.screen = page;
    }
}
