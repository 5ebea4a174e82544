package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * This transport opens an HTTP connection on port 80 and reads the response with its headers and body.
 */
public final class HttpTransport extends HttpRequest {
    
    private HttpConnection connection;
    
    /**
     * Constructs a transport with a destination host and path. If there are any special query strings that need to be
     * attached to this path, these should be sanitised regardless (URLEncoded or similar) and then passed as part of the path.
     * 
     * @param host
     *            The host to connect to.
     * @param path
     *            The URI or document path to append to requests made. '/' in most cases.
     * @throws IOException
     *             If the connection cannot be opened.
     */
    public HttpTransport(final String host, final String path) throws IOException {
        this.connection = (HttpConnection) Connector.open("http://" + host + ":" + 80 + path);
    }
    
    /**
     * Sets a header to send with the HTTP requests, for example
     * <code>setRequestHeader("CONNECTION", "KEEP-ALIVE");</code>.
     * 
     * @param name
     *            The name of the header.
     * @param value
     *            Its value.
     * @throws IOException
     *             If anything goes wrong with the underlying networking code.
     */
    public final void setHeader(final String name, final String value) throws IOException {
        // HttpConnection accepts request properties only before the request is sent, which the
        // first getResponseCode call does.
        connection.setRequestProperty(name, value);
    }
    
    private HttpResponse readResponse() throws IOException {
        InputStream stream = null;
        final HttpResponse response = new HttpResponse();
        try {
            response.statusCode = connection.getResponseCode();
            // record out all response headers
            for (int i = 0; i < Integer.MAX_VALUE; ++i) {
                // Walks header indices until the key is null. Each value is looked up by name, so
                // a name that repeats gets the same value each time.
                final String key = connection.getHeaderFieldKey(i);
                if (key != null) {
                    response.putHeader(key, connection.getHeaderField(key));
                } else {
                    break;
                }
            }
            byte body[];
            // With a length, exactly that many bytes are read and an early end throws
            // EOFException; without one, everything up to end of stream is read.
            final int contentLength = connection.getHeaderFieldInt("Content-Length", -1);
            if (contentLength >= 0) {
                // read it all
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final DataInputStream dis = connection.openDataInputStream();
                stream = dis;
                byte buffer[] = new byte[1000];
                int remaining = contentLength;
                while (remaining > 0) {
                    // Each read is capped at the smaller of what remains and 1000; 2500 bytes take
                    // at least three reads.
                    final int read = dis.read(buffer, 0, remaining < buffer.length ? remaining : buffer.length);
                    if (read == -1) {
                        throw new EOFException();
                    }
                    baos.write(buffer, 0, read);
                    remaining -= read;
                }
                body = baos.toByteArray();
            } else {
                // read in chunks
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                stream = connection.openInputStream();
                byte buffer[] = new byte[1000];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    baos.write(buffer, 0, read);
                }
                body = baos.toByteArray();
            }
            response.body = body;
        } finally {
            // Only the response stream is closed here; the connection stays open until close().
            if (stream != null) {
                try {
                    stream.close();
                } catch (final Exception ignored) {
                }
            }
        }
        return response;
    }
    
    public final HttpResponse getResponse() throws IOException {
        return readResponse();
    }
    
    public final void close() {
        try {
            connection.close();
        } catch (final Exception ex) {
        }
    }
}
