package unnamed;

/**
 * Runs owner.listeners2.requestHistory() on its own thread.
 */
final class WorkerThread3 extends Thread {
	private final MessageScreen owner;

	WorkerThread3(MessageScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.listeners2.requestHistory();
	}
}
