/*
 * Runs the static sender start step and then the sender loop for its owner on a named thread,
 * printing any throwable that escapes.
 */
package unnamed;

final class SendThread extends Thread {
	private final ConnectionManager owner;

	SendThread(ConnectionManager connectionManager, String name) {
		super(name);
		this.owner = connectionManager;
	}

	public final void run() {
		try {
			ConnectionManager.startSender();
			ConnectionManager.runSender(this.owner);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
