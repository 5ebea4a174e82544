package unnamed;

/**
 * Keeps the remember-password box in step with the auto sign-in box each time the latter is
 * toggled.
 */
final class AutoSignInToggleListener
implements EventListener {

    private final SignInScreen screen;
    
    AutoSignInToggleListener(final SignInScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onCommand(final SelectionEvent event) {
        // When auto sign-in is unchecked, remember-password is cleared and enabled. When it is
        // checked, remember-password is checked too, since signing in by itself needs the password.
        if (!this.screen.autoSignInCheck.checked) {
            this.screen.rememberPasswordCheck.setChecked(false);
            this.screen.rememberPasswordCheck.setSelectable(true);
        } else {
            // In this branch the box keeps its current selectable state.
            this.screen.rememberPasswordCheck.setChecked(true);
        }
        // Repaints once after either branch.
        this.screen.rememberPasswordCheck.updateDisplay();
    }
}
