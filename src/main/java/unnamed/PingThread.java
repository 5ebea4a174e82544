/*
 * Keep-alive thread for a connection manager: after a 30-second delay it sends pings and adapts
 * the ping interval to whether replies arrive. lastActivity, which this class only reads, marks
 * incoming traffic. A ping counts as answered when that activity is newer than the last ping sent.
 * The last five outcomes drive both the interval adjustment and the decision to report the
 * connection lost.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

final class PingThread extends Thread {
	long lastActivity;
	long lastPingSent;
	private Vector pingResults;
	private final ConnectionManager owner;

	private PingThread(ConnectionManager owner, byte unused) {
		this.owner = owner;
		this.pingResults = new Vector();
	}

	private boolean isAwaitingReply() {
		return this.lastPingSent > this.lastActivity;
	}

	// grows the interval after a clean run of replies, shrinks it after a miss
	private int adjustPingInterval() {
		boolean replied = this.pingResults.lastElement() == Boolean.TRUE;
		boolean hadFailure = !replied;
		Enumeration results = this.pingResults.elements();
		if(results != null) {
			while(results.hasMoreElements()) {
				if(Boolean.FALSE.equals(results.nextElement())) {
					hadFailure = true;
				}
			}
		}

		// With a timeout of 60 and only replies in the window, the timeout becomes min(idle
		// timeout, 120). After a miss it becomes max(poll interval, 37), since 60 / 1.6 = 37.5 is
		// truncated. A reply with an earlier miss still in the window leaves it unchanged.
		if(replied) {
			if(!hadFailure) {
				ConnectionManager.setTimeout(this.owner, Math.min(ConnectionManager.getIdleTimeout(), ConnectionManager.getTimeout(this.owner) << 1));
			}
		} else {
			ConnectionManager.setTimeout(this.owner, Math.max(ConnectionManager.getPollInterval(), (int)(ConnectionManager.getTimeout(this.owner) / 1.6D)));
		}

		return ConnectionManager.getTimeout(this.owner);
	}

	public final void run() {
		try {
			Thread.sleep(30000L);
		} catch (InterruptedException e) {
			return;
		}

		ConnectionManager.sendPing(this.owner, ConnectionManager.getTimeout(this.owner));
		this.lastPingSent = System.currentTimeMillis();

		while(true) {
			// Both values are multiplied by 1000 for wait, so the manager's timeout is in seconds;
			// while a reply is awaited the wait gets 15 seconds of slack instead of 10.
			long lastAck = (ConnectionManager.getTimeout(this.owner) + 10) * 1000;
			long lastPing = (ConnectionManager.getTimeout(this.owner) + 15) * 1000;

			try {
				synchronized(this) {
                    long timeout = this.isAwaitingReply()?lastPing:lastAck;
					this.wait(timeout);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			long sinceActivity = System.currentTimeMillis() - this.lastActivity;
			long idle = System.currentTimeMillis() - ConnectionManager.getLastActivity(this.owner);
			long sincePing = System.currentTimeMillis() - this.lastPingSent;
			// Activity since the last ping counts as a reply. A missing reply is recorded only
			// once the longer wait has fully passed; otherwise the loop simply waits again.
			if(!this.isAwaitingReply()) {
				this.pingResults.addElement(Boolean.TRUE);

				// Keeps only the five most recent outcomes.
				while(this.pingResults.size() > 5) {
					this.pingResults.removeElementAt(0);
				}

				ConnectionManager.sendPing(this.owner, this.adjustPingInterval());
				this.lastPingSent = System.currentTimeMillis();
			} else if(sincePing > lastPing) {
				this.pingResults.addElement(Boolean.FALSE);

				while(this.pingResults.size() > 5) {
					this.pingResults.removeElementAt(0);
				}

				ConnectionManager.sendPing(this.owner, this.adjustPingInterval());
				this.lastPingSent = System.currentTimeMillis();
			}

			// Loss is reported only when at least three recent pings all failed and both this
			// thread's and the manager's activity times are more than five minutes old.
			if(!this.pingResults.contains(Boolean.TRUE)) {
				if(this.pingResults.size() >= 3 && sinceActivity > 300000L && idle > 300000L) {
					ConnectionManager.notifyConnectionLost(this.owner);
				}
			}
		}
	}

	PingThread(ConnectionManager owner) {
		this(owner, (byte)0);
	}
}
