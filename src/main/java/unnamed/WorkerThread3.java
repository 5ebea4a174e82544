package unnamed;

/**
 * Runs owner.messageList.requestHistory() on its own thread: asks for older history.
 */
final class WorkerThread3 extends Thread {
	private final MessageScreen owner;

	WorkerThread3(MessageScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.messageList.requestHistory();
	}
}
