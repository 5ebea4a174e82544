/*
 * On any selection event, asks the settings page to update its remember-password state.
 */
package unnamed;

final class RefreshListener implements EventListener {
    private final SettingsPage screen;

    public final void onCommand(SelectionEvent event) {
        screen.updateRememberPasswordState();
    }

    RefreshListener(SettingsPage page) {
        this.screen = page;
    }
}
