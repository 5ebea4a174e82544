/*
 * Opens a socket connection on a separate thread while the calling thread waits for it, with a
 * timeout task able to end the wait. connect builds a socket URL, schedules a ConnectTimeoutTask
 * for getTimeout milliseconds, starts a ConnectRunnable thread, and then polls once a second. It
 * stops when the connection and both streams are set or when finished becomes true. close sets
 * finished, so it also ends any such wait.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

import javax.microedition.io.StreamConnection;

final class TimedSocketTransport implements Transport {
    InputStream inputStream;
    OutputStream outputStream;
    StreamConnection connection;
    boolean finished;
    Thread connectThread;

    public TimedSocketTransport() {
    }

    public final boolean connect(String host, String port) {
        // An existing connection is closed first, which also sets finished; finished is then reset
        // so the new wait can run.
        if (this.isConnected()) {
            this.close();
        }
        this.finished = false;
        Timer timer = new Timer();
        String url = new StringBuffer().append("socket://").append(host).append(":").append(port).toString();
        timer.schedule(new ConnectTimeoutTask(this), this.getTimeout());
        this.connectThread = new Thread(new ConnectRunnable(this, url, timer));
        this.connectThread.start();
        // The wait ends only when another thread fills all three fields or sets finished;
        // interrupts are ignored.
        while (!this.isConnected() && !this.finished) {
            try {
                Thread.sleep(1000);
                continue;
            }
            catch (InterruptedException e) {
                continue;
            }
        }
        return this.isConnected();
    }

    public final InputStream getInputStream() {
        return this.inputStream;
    }

    public final OutputStream getOutputStream() {
        return this.outputStream;
    }

    public final boolean isConnected() {
        // Connected only when the connection and both streams are all set.
        if (this.connection == null || this.inputStream == null || this.outputStream == null) return false;
        return true;
    }

    /**
     * Close errors are ignored; all fields are then cleared so isConnected is false, and finished
     * is set.
     */
    public final void close() {
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            }
            catch (Exception e) {
            }
        }
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            }
            catch (Exception e) {
            }
        }
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (Exception e) {
            }
        }
        this.connection = null;
        this.inputStream = null;
        this.outputStream = null;
        this.finished = true;
    }

    /**
     * 30000 ms, which is 30 seconds.
     */
    public final long getTimeout() {
        return 30000;
    }
}
