package unnamed;

/**
 * Runs owner.messageList.requestHistory() on its own thread: asks for older history.
 */
final class HistoryRequestThread extends Thread {
	private final MessageScreen owner;

	HistoryRequestThread(MessageScreen owner) {
		this.owner = owner;
	}

	/**
	 * Runs on this thread, so the thread that started it does not wait for the request.
	 */
	public final void run() {
		this.owner.messageList.requestHistory();
	}
}
