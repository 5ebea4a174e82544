package unnamed;

import java.util.TimerTask;

/**
 * Ends a connect attempt that has not opened its streams in time: the waiting connect call sees
 * finished and returns false.
 */
final class ConnectTimeoutTask extends TimerTask {
    private final SocketConnection2 connection;

    ConnectTimeoutTask(SocketConnection2 connection) {
        this.connection = connection;
    }

    public final void run() {
        if (!this.connection.isConnected()) {
            this.connection.finished = true;
        }
    }
}
