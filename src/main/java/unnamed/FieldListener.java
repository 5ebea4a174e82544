package unnamed;

/**
 * A change in one of the service form's text fields offers OK and Back again.
 */
final class FieldListener implements ToggleListener {
	private final ServiceFormScreen screen;

	FieldListener(ServiceFormScreen screen) {
		this.screen = screen;
	}

	/**
	 * The changed flag is ignored. Every change adds the two commands again.
	 */
	public final void onTextChanged(boolean changed) {
		this.screen.addCommands(Commands.okCommand, Commands.backCommand);
	}
}
