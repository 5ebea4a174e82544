package unnamed;

import java.util.TimerTask;

/**
 * Ends a connect attempt that has not opened its streams in time: the waiting connect call sees
 * finished and returns false.
 */
final class ConnectTimeoutTask extends TimerTask {
    private final TimedSocketTransport connection;

    ConnectTimeoutTask(TimedSocketTransport connection) {
        this.connection = connection;
    }

    public final void run() {
        // A connection already in place is left alone, so a late timeout cannot end a successful
        // attempt.
        if (!this.connection.isConnected()) {
            this.connection.finished = true;
        }
    }
}
