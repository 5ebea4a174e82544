/*
 * Builds and serializes a text-headed message: a start line, headers stored under lowercased
 * names, and an optional body given as a slice of a byte array. Setters fill the parts, setBody
 * also writes the CONTENT-LENGTH header, and writeTo emits the start line, headers, a blank line
 * and then the body slice, encoding the text in UTF-8. Typed getters parse header values and
 * return -1 or false when the header is absent. Every method is synchronized on the instance.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public final class HttpMessage {
    /**
     * Keys are lowercased on both put and get, so lookups ignore case; for example "MESG-ID" is
     * stored and written as "mesg-id".
     */
    private final Hashtable headers = new Hashtable();

    private String startLine;
    private String charset;
    private byte[] body;
    private int bodyOffset;
    private int bodyLength;
    private boolean complete;

    HttpMessage() {
        setCharset("UTF-8");
    }

    protected final synchronized void setMessageId(long id) {
        setHeader("MESG-ID", String.valueOf(id));
    }

    public final synchronized void markComplete() {
        complete = true;
    }

    public final synchronized boolean isComplete() {
        return complete;
    }

    private synchronized void setCharset(String cset) {
        charset = cset;
    }

    public final synchronized void setHeaderLong(String key, long value) {
        setHeader(key, String.valueOf(value));
    }

    public final synchronized void setHeader(String key, String value) {
        // A null key is dropped silently.
        if (key != null) {
            headers.put(key.toLowerCase(), value);
        }
    }

    public final synchronized void setStartLine(String line) {
        startLine = line;
    }

    /**
     * The array is kept by reference, not copied, so later changes to it appear in writeTo;
     * CONTENT-LENGTH is set to length, not to the array size.
     */
    public final synchronized void setBody(byte[] body, int offset, int length) {
        bodyOffset = offset;
        bodyLength = length;
        this.body = body;

        setContentLength(length);
    }

    public final synchronized void setBody(byte[] bytes) {
        setBody(bytes, 0, bytes.length);
    }

    public final synchronized byte[] getBody() {
        byte[] result = null;

        // An unset or zero-length body yields null rather than an empty array; otherwise a fresh
        // copy of the slice is returned.
        if (bodyLength != 0) {
            result = new byte[bodyLength];
            System.arraycopy(body, bodyOffset, result, 0, bodyLength);
        }

        return result;
    }

    public final synchronized double getDoubleHeader(String key) {
        double header = 0.0;
        String value;

        if ((value = getHeader(key)) == null) {
            header = -1;
        } else {
            // A value that is not a number throws NumberFormatException; the same holds for the
            // long and int getters.
            header = Double.parseDouble(value);
        }

        return (header);
    }

    public final synchronized long getLongHeader(String key) {
        long header = 0;
        String value;

        if ((value = getHeader(key)) == null) {
            header = -1;
        } else {
            header = Long.parseLong(value);
        }

        return (header);
    }

    public final synchronized int getIntHeader(String key) {
        int header = 0;
        String value;

        if ((value = getHeader(key)) == null) {
            header = -1;
        } else {
            header = Integer.parseInt(value);
        }

        return (header);
    }

    public final synchronized boolean getBooleanHeader(String key) {
        String value;
        boolean header = false;

        if ((value = getHeader(key)) == null) {
            header = false;
        } else {
            value = value.toLowerCase();

            if (value.equals("t") || !value.equals("0")) {
                header = true;
            }
        }

        return (header);
    }

    /**
     * @return -1 if the header is missing, or the id it holds.
     */
    public final synchronized long getIdHeader(String key) {
        String value;
        long id = 0;

        if ((value = getHeader(key)) == null) {
            id = -1;
        } else {
            // Parsing is delegated to NumberParser.parseId; only the missing-header case is
            // handled here.
            id = NumberParser.parseId(value);
        }

        return (id);
    }

    /**
     * @return null if the header is missing, or the header.
     */
    public final synchronized String getHeader(String key) {
        String value;

        // Lowercases the key to match how setHeader stores it; a null key throws
        // NullPointerException.
        value = (String) headers.get(key.toLowerCase());

        return value;
    }

    public final synchronized String getStartLine() {
        return startLine;
    }

    private synchronized void setContentLength(int len) {
        setHeader("CONTENT-LENGTH", String.valueOf(len));
    }

    public final synchronized int getContentLength() {
        int clen = 0;
        String value;

        // Returns 0 when the header is absent, unlike the other numeric getters, which return -1.
        if ((value = getHeader("CONTENT-LENGTH")) != null) {
            clen = Integer.parseInt(value);
        }

        return clen;
    }

    public final synchronized void writeTo(OutputStream out) throws IOException {
        StringBuffer buffer = new StringBuffer(startLine);
        buffer.append("\r\n");

        // Headers follow Hashtable enumeration order, not the order in which they were set.
        Enumeration keys = headers.keys();

        while (keys.hasMoreElements()) {
            String key;
            String value;

            key = (String) (keys.nextElement());
            value = (String) headers.get(key);

            buffer.append(key).append(": ").append(value).append("\r\n");
        }

        // The empty line ends the header block before the body bytes.
        buffer.append("\r\n");

        // Only the text part goes through the charset; the body is written as raw bytes.
        out.write(buffer.toString().getBytes(charset));

        if (body != null) {
            // Only the offset/length slice is written, not the whole array.
            out.write(body, bodyOffset, bodyLength);
        }

        out.flush();
    }

    public final synchronized String toString() {
        StringBuffer ret = new StringBuffer();

        String spaces = "\t\t";

        ret.append(spaces+"======================");
        ret.append(new Date());
        ret.append('\n');

        ret.append(spaces+startLine);
        ret.append('\n');

        Enumeration keys = headers.keys();

        while (keys.hasMoreElements()) {
            String key;
            String value;

            key = keys.nextElement().toString();
            value = headers.get(key).toString();

            ret.append(spaces+key);
            ret.append(": ");
            ret.append(value);
            ret.append('\n');
        }

        ret.append('\n');

        if (body != null) {
            StringBuffer strbuf = new StringBuffer();

            for (int i = bodyOffset; i < (bodyOffset + bodyLength); i++) {
                byte b = body[i];

                // Bytes below 32 or above 122, including every negative byte, print as '.' to keep
                // the dump readable.
                if (b < 32 || b > 122) {
                    strbuf.append('.');
                } else {
                    strbuf.append((char) b);
                }
            }

            ret.append(spaces+"As String..: "+strbuf);
        }

        ret.append('\n');
        ret.append(spaces+"----------------------");

        return ret.toString();
    }
}
