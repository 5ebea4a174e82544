package unnamed;

import java.io.IOException;

final class WorkerThread2 extends Thread {
	
	private final ConnectionManager owner;
	
	WorkerThread2(final ConnectionManager owner, final String name) {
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
