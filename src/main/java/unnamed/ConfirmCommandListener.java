/*
 * A confirmation result of 1 shows the screen's app and then asks ChatManager to delete the
 * screen's contact. Any other result does nothing.
 */
package unnamed;

final class ConfirmCommandListener
implements DialogResultListener {

    private final ProfilePanel screen;
    
    ConfirmCommandListener(final ProfilePanel screen) {
        this.screen = screen;
    }
    
    @Override
    public final void onResult(final int result, final Object data) {
        if (result == 1) {
            this.screen.app.show();
            ChatManager.getInstance().deleteContact(this.screen.contact);
        }
    }
}
