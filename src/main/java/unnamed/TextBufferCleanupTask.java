/*
 * Timer task that deletes the buffer text before the caret, then notifies the owner, refreshes the
 * shown text and resets the caret, in that order.
 */
package unnamed;

import java.util.TimerTask;

final class TextBufferCleanupTask extends TimerTask {
	private final TextEditor owner;

	TextBufferCleanupTask(TextEditor owner) {
		this.owner = owner;
	}

	public final void run() {
		TextEditor.getBuffer(this.owner).delete(0, this.owner.caret);
		TextEditor.notifyEdited(this.owner);
		TextEditor.updateDisplayText(this.owner, TextEditor.getBuffer(this.owner).toString());
		TextEditor.resetCaret(this.owner);
		this.owner.updateDisplay();
	}
}
