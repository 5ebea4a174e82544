package unnamed;

final class ConfirmListener implements ToggleListener {
	private final MessageScreen owner;

	ConfirmListener(MessageScreen owner) {
		this.owner = owner;
	}

	/**
	 * Commands are refreshed unless the text was replaced and some input text was sent.
	 */
	public final void onTextChanged(boolean replaced) {
		if (replaced && this.owner.sendInputText() > 0) {
			return;
		}

		this.owner.updateCommands();
	}
}
