package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Opens the socket and its streams off the caller's thread, then hands them to the connection and
 * cancels the timeout. A failure, or streams that arrive after the timeout, end the attempt.
 */
final class ConnectRunnable implements Runnable {
    private final TimedSocketTransport owner;
    private final String url;
    private final Timer timer;

    ConnectRunnable(TimedSocketTransport owner, String url, Timer timer) {
        this.owner = owner;
        this.url = url;
        this.timer = timer;
    }

    public final void run() {
        try {
            StreamConnection connection = (StreamConnection) Connector.open(this.url);
            OutputStream output = connection.openOutputStream();
            InputStream input = connection.openInputStream();
            // The timer is cancelled before finished is read, so a timeout that has not started by
            // now can no longer end an attempt whose streams are being handed over.
            this.timer.cancel();
            if (this.owner.finished) {
                // the attempt timed out meanwhile: nobody waits for these streams any more
                input.close();
                output.close();
                connection.close();
                return;
            }
            this.owner.connection = connection;
            this.owner.outputStream = output;
            this.owner.inputStream = input;
        } catch (Exception e) {
            // Nothing is assigned to the owner on failure; finished alone tells the waiting
            // connect call to stop.
            this.timer.cancel();
            this.owner.finished = true;
        }
    }
}
