/*
 * Both a dialog result and a selection event restore the page's OK and Back commands, ignoring
 * their arguments. The byte constructor only stores the page.
 */
package unnamed;

final class ScreenListener implements EventListener, DialogResultListener {
    private final SettingsPage screen;

    private ScreenListener(SettingsPage screen, byte unused) {
        this.screen = screen;
    }

    public final void onResult(int mode, Object result) {
        screen.addCommands(Commands.okCommand, Commands.backCommand);
    }

    public final void onCommand(SelectionEvent event) {
        screen.addCommands(Commands.okCommand, Commands.backCommand);
    }

    ScreenListener(SettingsPage page) {
        this(page, (byte) 0);
    }
}
