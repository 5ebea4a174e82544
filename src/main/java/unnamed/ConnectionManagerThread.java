/*
 * Runs the connection manager's loop for its owner on a named thread, and prints any throwable
 * that escapes it instead of letting it end the thread with an uncaught error.
 */
package unnamed;

final class ConnectionManagerThread extends Thread {
	private final ConnectionManager owner;

	ConnectionManagerThread(ConnectionManager connectionManager, String name) {
		super(name);
		this.owner = connectionManager;
	}

	public final void run() {
		try {
			ConnectionManager.runConnManager(this.owner);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
}
