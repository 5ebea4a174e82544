/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One packet of the client's protocol: a start line, "name: value" header lines, a blank line,
 * then exactly CONTENT-LENGTH body bytes (none when the header is missing). The head is UTF-8 and
 * every line ends with CRLF.
 */
final class Packet {
    final String start;
    private final Map<String, String> headers = new LinkedHashMap<>(); // lower-case name -> value
    byte[] body = new byte[0];

    Packet(String start) {
        this.start = start;
    }

    /** Sets a header; CR and LF in values become blanks, as a raw line break would end the head. */
    Packet h(String name, Object value) {
        if (value != null) {
            headers.put(name.toLowerCase(Locale.ROOT), String.valueOf(value).replace('\r', ' ').replace('\n', ' '));
        }
        return this;
    }

    Packet body(byte[] b) {
        body = b == null ? new byte[0] : b;
        return this;
    }

    String get(String name) {
        return headers.get(name.toLowerCase(Locale.ROOT));
    }

    boolean has(String name) {
        return get(name) != null;
    }

    /** The header as a whole number, or {@code def} when it is missing or not a number. */
    long num(String name, long def) {
        String v = get(name);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    byte[] toBytes() {
        StringBuilder sb = new StringBuilder(start).append("\r\n");
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (!e.getKey().equals("content-length")) {
                sb.append(e.getKey().toUpperCase(Locale.ROOT)).append(": ").append(e.getValue()).append("\r\n");
            }
        }
        if (body.length > 0) {
            sb.append("CONTENT-LENGTH: ").append(body.length).append("\r\n");
        }
        sb.append("\r\n");
        byte[] head = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] all = new byte[head.length + body.length];
        System.arraycopy(head, 0, all, 0, head.length);
        System.arraycopy(body, 0, all, head.length, body.length);
        return all;
    }

    /** Start line and headers on one line, for the log. */
    String describe() {
        StringBuilder sb = new StringBuilder(start);
        String sep = " | ";
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equals("content-length")) {
                continue;
            }
            String v = e.getValue();
            sb.append(sep).append(e.getKey()).append(": ").append(v.length() > 60 ? v.substring(0, 60) + "..." : v);
            sep = "; ";
        }
        if (body.length > 0) {
            sb.append(" [").append(body.length).append(" B]");
        }
        return sb.toString();
    }

    /** Reads one packet, or returns null at the end of the stream. */
    static Packet read(InputStream in) throws IOException {
        String line;
        do {
            line = readLine(in);
            if (line == null) {
                return null;
            }
        } while (line.isEmpty()); // tolerate stray blank lines between packets
        Packet p = new Packet(line);
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                p.h(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        if (line == null) {
            return null;
        }
        long len = p.num("content-length", 0);
        if (len < 0 || len > 16 * 1024 * 1024) {
            throw new IOException("bad content-length " + len);
        }
        byte[] b = new byte[(int) len];
        new DataInputStream(in).readFully(b);
        p.body = b;
        return p;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                byte[] b = buf.toByteArray();
                int n = b.length > 0 && b[b.length - 1] == '\r' ? b.length - 1 : b.length;
                return new String(b, 0, n, StandardCharsets.UTF_8);
            }
            buf.write(c);
            if (buf.size() > 64 * 1024) {
                throw new IOException("head line too long");
            }
        }
        return null;
    }
}
