/*
 * Wraps a MIDP socket connection as a Transport. connect builds a socket URL, lets the resolver
 * rewrite it, and opens the output stream and then the input stream. close releases all three, so
 * connect can be called again on the same object.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class SocketTransport implements Transport
{
    private InputStream input;
    private OutputStream output;
    private SocketConnection connection;
    private AddressResolver resolver;
    
    public SocketTransport(final AddressResolver resolver) {
        this.resolver = resolver;
    }
    
    @Override
    public final boolean connect(final String host, final String port) throws IOException {
        final String url = new StringBuffer().append("socket://").append(host).append(":").append(port).toString();
        // A live connection is closed first, so each connect replaces the previous one.
        if (this.isConnected()) {
            this.close();
        }
        this.connection = (SocketConnection)Connector.open(this.resolver.resolve(url));
        // If opening a stream throws, the IOException escapes, and isConnected stays false because
        // a stream field is still null.
        this.output = this.connection.openOutputStream();
        this.input = this.connection.openInputStream();
        return this.isConnected();
    }
    
    @Override
    public final InputStream getInputStream() {
        return this.input;
    }
    
    @Override
    public final OutputStream getOutputStream() {
        return this.output;
    }
    
    @Override
    public final boolean isConnected() {
        return this.connection != null && this.input != null && this.output != null;
    }
    
    @Override
    public final void close() {
        // Each close failure is swallowed, so the later resources are still closed and all three
        // fields end up null.
        if (this.input != null) {
            try {
                this.input.close();
            }
            catch (Exception ex) {}
        }
        if (this.output != null) {
            try {
                this.output.close();
            }
            catch (Exception ex) {}
        }
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (Exception ex) {}
        }
        this.connection = null;
        this.input = null;
        this.output = null;
    }
    
    @Override
    public final long getTimeout() {
        // A fixed value, independent of any connection.
        return 300000L;
    }
}
