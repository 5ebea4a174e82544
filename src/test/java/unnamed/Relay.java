package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

/**
 * A loopback port in front of the chat server stand-in, for the jobs where the server goes away:
 * the stand-in runs in the test's process and can't be stopped, so the phone is pointed here and
 * stop() plays the server going down (every connection through it cut, new ones refused) and
 * resume() the server coming back on the same port.
 */
final class Relay {
	final int port;
	private final int serverPort;
	private final Vector sockets = new Vector();
	private ServerSocket listener;
	/** While set, what the phone sends is dropped: the server hears nothing and so answers nothing. */
	volatile boolean deaf;

	Relay(int serverPort) throws IOException {
		this.serverPort = serverPort;
		// The system picks a free port; its number is kept and bound again on every resume.
		ServerSocket free = new ServerSocket(0);
		this.port = free.getLocalPort();
		free.close();
		resume();
	}

	synchronized void resume() throws IOException {
		// Bound to loopback only, with a backlog of 50.
		final ServerSocket socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		listener = socket;
		Thread accept = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket phone = socket.accept();
						// One server connection per phone connection; both are recorded so stop
						// can cut them.
						Socket server = new Socket("127.0.0.1", serverPort);
						synchronized (Relay.this) {
							sockets.addElement(phone);
							sockets.addElement(server);
						}
						// Only the phone-to-server direction honours deaf.
						pump(phone, server, Relay.this);
						pump(server, phone, null);
					}
				} catch (IOException e) {
					// stopped
				}
			}
		};
		// Daemon threads, so a relay left running does not keep the test process alive.
		accept.setDaemon(true);
		accept.start();
	}

	synchronized void stop() throws IOException {
		// Closing the listener makes accept throw, which ends the accept thread.
		listener.close();
		// Closing each socket makes its pumps' reads fail, so they end.
		for (int i = 0; i < sockets.size(); i++) {
			((Socket) sockets.elementAt(i)).close();
		}
		sockets.removeAllElements();
	}

	private static void pump(final Socket from, final Socket to, final Relay deafened) {
		Thread pump = new Thread() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					for (int n; (n = in.read(buffer)) != -1;) {
						// The bytes are read and dropped: the connection stays open but the server
						// hears nothing.
						if (deafened != null && deafened.deaf) continue;
						out.write(buffer, 0, n);
						out.flush();
					}
				} catch (IOException e) {
					// cut
				}
				// When one direction ends both sockets are closed, so the opposite pump ends too.
				try {
					from.close();
					to.close();
				} catch (IOException e) {
					// closed already
				}
			}
		};
		pump.setDaemon(true);
		pump.start();
	}
}
