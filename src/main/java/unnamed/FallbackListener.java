/*
 * Restores the OK and Back commands on a LocationSettingsPage after any of three events: a dialog
 * result, a selection command or a toggle change. Every callback ignores its arguments and does
 * the same thing.
 */
package unnamed;

final class FallbackListener implements ToggleListener, EventListener, DialogResultListener
{
    private final LocationSettingsPage controller;
    
    public final void onResult(final int result, final Object data) {
        this.controller.addCommands(Commands.okCommand, Commands.backCommand);
    }
    
    public final void onCommand(final SelectionEvent selectionEvent) {
        this.controller.addCommands(Commands.okCommand, Commands.backCommand);
    }
    
    public final void onTextChanged(final boolean on) {
        this.controller.addCommands(Commands.okCommand, Commands.backCommand);
    }
    
    /**
     * The unused byte only sets this constructor's signature apart from the package constructor's.
     */
    private FallbackListener(final LocationSettingsPage controller, final byte unused) {
        super();
        this.controller = controller;
    }
    
    FallbackListener(final LocationSettingsPage locationSettingsPage) {
        this(locationSettingsPage, (byte)0);
    }
}
