package unnamed;

final class ConfirmListener implements ToggleListener {
	private final MessageScreen owner;

	ConfirmListener(MessageScreen owner) {
		this.owner = owner;
	}

	/**
	 * Commands are refreshed unless the result was true and some input text was sent.
	 */
	public final void onToggle(boolean result) {
		if (result && this.owner.sendInputText() > 0) {
			return;
		}

		this.owner.updateCommands();
	}
}
