/*
 * Hides the owner screen's warning and stops the shared voice recorder, passing true, whenever a
 * command arrives.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class ExitCommandListener implements CommandHandler {
	private final MessageScreen owner;

	ExitCommandListener(MessageScreen owner) {
		this.owner = owner;
	}

	public final void onCommand(Command command) {
		this.owner.setWarningVisible(false);
		VoiceRecorder.getInstance().stopRecording(true);
	}
}
