/*
 * Timer task that, when it fires, closes the owner's editor if one is open.
 */
package unnamed;

import java.util.TimerTask;

final class IdleTimeoutTask extends TimerTask {
	private final Event owner;

	IdleTimeoutTask(Event owner) {
		this.owner = owner;
	}

	public final void run() {
		if(this.owner.editor != null) {
			this.owner.editor.onClose();
		}

	}
}
