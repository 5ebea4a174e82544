package unnamed;

final class ChoiceListener
implements DialogResultListener {

    private final ProfilePanel screen;
    
    ChoiceListener(final ProfilePanel screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onResult(final int n, final Object o) {
        // The OK command is offered only while the chosen status differs from shownRoleIndex;
        // otherwise it is removed.
        if (this.screen.roleSelector.selectedIndex != this.screen.shownRoleIndex) {
            this.screen.contentArea.setDefaultCommand(Commands.okCommand);
        } else {
            this.screen.contentArea.setDefaultCommand(null);
        }
    }

}
