package unnamed;

import javax.microedition.lcdui.Command;

final class ChoiceListener
implements ResultListener2 {

    private final ProfilePanel screen;
    
    ChoiceListener(final ProfilePanel screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onResult(final int n, final Object o) {
        // The OK command is offered only while the chosen status differs from currentStatus;
        // otherwise it is removed.
        if (this.screen.adminStatusChoice.getSelectedIndex() != this.screen.currentStatus) {
            this.screen.contentPanel.setCommand(Commands.okCommand);
        } else {
            this.screen.contentPanel.setCommand((Command) null);
        }
    }

}
