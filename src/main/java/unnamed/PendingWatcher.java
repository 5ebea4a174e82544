/*
 * Background thread that commits a pending character once its delay has passed. It waits on its
 * own monitor until the pending state is as old as the input's delay, checks again, then clears
 * the state and emits it as final.
 */
package unnamed;

final class PendingWatcher extends Thread {
	private final PredictiveInput input;

	PendingWatcher(PredictiveInput input) {
		this.input = input;
	}

	public final void run() {
		while (true) {
			try {
				synchronized (this) {
					if (PredictiveInput.getPending(input) != null) {
						long now = System.currentTimeMillis();
						long sleepTime = PredictiveInput.getDelay(input)
								- (now - PredictiveInput.getPending(input).timestamp);
						if (sleepTime > 0) {
							wait(sleepTime);
						}
					} else {
						// With nothing pending it waits with no timeout, so the object must be
						// notified when a character becomes pending.
						wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			synchronized (this) {
				if (PredictiveInput.getPending(input) != null
						&& System.currentTimeMillis() - PredictiveInput.getPending(input).timestamp >= PredictiveInput
								.getDelay(input)) {
					ReadState state = PredictiveInput.getPending(input);
					PredictiveInput.resetLastKey(input);
					PredictiveInput.clearPending(input);
					input.emit(state, false);
				}
			}
		}
	}
}
