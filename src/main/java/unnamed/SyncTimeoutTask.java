package unnamed;

import java.util.TimerTask;

/**
 * Ends a service sync that got no answer in time: the timer is dropped, so the sync finishes as
 * failed (the registration is cancelled and an error is shown).
 */
final class SyncTimeoutTask extends TimerTask {
	private final ServiceSyncScreen screen;

	SyncTimeoutTask(ServiceSyncScreen screen) {
		this.screen = screen;
	}

	public final void run() {
		// Only the timer field is cleared under the screen's lock; finishSync runs after the lock
		// is released.
		synchronized (this.screen) {
			this.screen.timer = null;
		}
		this.screen.finishSync(null, null);
	}
}
