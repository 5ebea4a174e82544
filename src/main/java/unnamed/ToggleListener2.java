package unnamed;

final class ToggleListener2
implements EventListener {

    private final SignInScreen screen;
    
    ToggleListener2(final SignInScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onCommand(final SelectionEvent event) {
        // When auto sign-in is checked, remember-password is cleared and enabled. Otherwise it is
        // checked, and its enabled state is left as it was.
        if (this.screen.autoSignInCheck.checked) {
            this.screen.rememberPasswordCheck.setChecked(false);
            this.screen.rememberPasswordCheck.setSelectable(true);
        } else {
            this.screen.rememberPasswordCheck.setChecked(true);
        }
        this.screen.rememberPasswordCheck.updateDisplay();
    }
}
