/*
 * A thread that starts the ConnectionManager receiver and runs its loop for one owner. An
 * interrupt closes the owner, and other errors are printed.
 */
package unnamed;

import java.io.IOException;

final class ReceiverThread extends Thread {
	
	private final ConnectionManager owner;
	
	ReceiverThread(final ConnectionManager owner, final String name) {
		super(name);
		this.owner = owner;
	}
	
	public final void run() {
		try {
			ConnectionManager.startReceiver();
			ConnectionManager.runReceiver(owner);
		} catch (InterruptedException e) {
			try {
				owner.close();
			} catch (IOException ex) {
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
