/*
 * Sends a request to a fixed http URL on port 80 by scheduling a task through TimerScheduler, then
 * blocks the caller until a response is stored. It also parses a raw HTTP response stream into
 * status code, headers and body. getResponse waits on lock without a timeout, so the caller
 * resumes only when something notifies that monitor.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class HttpClient extends HttpRequest {
    private String             url;
    public HttpResponse        response;
    private TimerScheduler     scheduler;
    public final Object        lock;

    public HttpClient(String host, String path) {
        this.scheduler = TimerScheduler.getInstance();
        this.lock = new Object();
        StringBuffer buf = new StringBuffer();
        buf.append("http://");
        // The port is always 80, and path is appended as given directly after it.
        buf.append(host).append(":").append(80);
        buf.append(path);
        this.url = buf.toString();
    }

    public final void setHeader(String name, String value) {}

    public final HttpResponse getResponse() {
        // Every call schedules a new task.
        this.scheduler.scheduleTask(this.url, new HttpClientHolder(this));
        try {
            synchronized (this.lock) {
                // Checking under the lock lets a response stored before this point skip the wait;
                // wait releases the lock while blocked.
                if (this.response == null) {
                    this.lock.wait();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.response;
    }

    /**
     * Stops the scheduler obtained at construction.
     */
    public final void close() {
        this.scheduler.stop();
    }

    /**
     * Reads the whole stream into memory, then splits it at the first CRLF CRLF. index points at
     * the second CRLF, so the header text keeps its last line's CRLF and the body starts at index
     * + 2. For "HTTP/1.1 200 OK\r\nA: b\r\n\r\nhi" the headers are the status line and "A: b", and
     * the body is "hi".
     */
    public static HttpResponse parseResponse(InputStream stream) throws IOException {
        HttpResponse response = new HttpResponse();
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        int len;
        while ((len = stream.read(buffer)) != -1) {

            output.write(buffer, 0, len);
        }

        byte[] data = output.toByteArray();
        int index = -1;

        // Find the blank line ("\r\n\r\n") that ends the header block
        int stop;
        for (stop = 0; stop <= data.length - 4; ++stop) {
            if (data[stop] == 13 && data[stop + 1] == 10

                    && data[stop + 2] == 13 && data[stop + 3] == 10) {
                index = stop + 2;

                break;
            }
        }

        String in = new String(data, 0, index);

        // Each pass removes one CRLF-terminated line, and the loop ends once the header text is
        // used up.
        while (in.length() > 0) {
            int lineEnd = in.indexOf("\r\n");
            String line = in.substring(0, lineEnd);

            if (in.length() < 2) {
                break;
            }

            in = in.substring(lineEnd + 2);
            if (line.startsWith("HTTP")) {
                line.substring(5, 8);
                // The status code is the three characters after "HTTP/1.1 ", offsets 9 to 11,
                // giving 200 in the example above.
                int sep = "HTTP/1.1 ".length();

                response.statusCode = Integer.parseInt(line.substring(sep,

                        sep + 3));
                line.substring(13);
            } else if ((stop = line.indexOf(":")) > 0) {
                response.putHeader(line.substring(0, stop),

                        line.substring(stop + 1).trim());
            } else {
                System.out
                        .println(">>> PARSER DID NOT UNDERSTAND THE FOLLOWING LINE '"
                                + line + "'");
            }
        }

        stop = data.length - (index + 2);
        byte[] body = new byte[stop];
        System.arraycopy(data, index + 2, body, 0, stop);
        response.body = body;
        return response;
    }
}
