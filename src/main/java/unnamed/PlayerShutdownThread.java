/*
 * Shuts down a media player on its own thread. When asked, it tells every track before and after.
 * In between, it interrupts the given worker and waits for it to end, then stops, deallocates and
 * closes the player unless it is already closed. Finally it closes the input stream and the
 * connection.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.media.Player;

final class PlayerShutdownThread extends Thread  {
	private int kind;
	private InputStream input;
	private Connection connection;
	private boolean notifyListeners;
	private Player player;
	private Thread worker;
	public PlayerShutdownThread(Player player, int kind, boolean notifyListeners, InputStream input, Connection connection, Thread worker) {
		this.player = player;
		this.kind = kind;
		this.notifyListeners = notifyListeners;
		this.input = input;
		this.connection = connection;
		this.worker = worker;
	}
	public final void run()  {
		try {
			if (notifyListeners) {
				// The last argument is false for the notice sent before shutdown and true for the
				// one sent after it.
				for (int i = 0; i < MediaSession.getTracks().size(); i++) {
					((Track) MediaSession.getTracks().elementAt(i))
							 .onPlayerEvent(kind, player, false);
				}
			}
			// Joining first makes sure the worker has ended before the player, stream and
			// connection it uses are closed.
			worker.interrupt();
			worker.join();
			if (player != null && player.getState() != Player.CLOSED) {
				try {
					player.stop();
					player.deallocate();
					player.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Close failures are ignored one by one, so a failing stream does not keep the
			// connection open.
			try {
				input.close();
			} catch (Exception ee) {}
			try {
				connection.close();
			} catch (Exception eee) {}
			if (notifyListeners) {
				for (int i = 0; i < MediaSession.getTracks().size(); i++) {
					((Track) MediaSession.getTracks().elementAt(i))
							 .onPlayerEvent(kind, player, true);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
}
