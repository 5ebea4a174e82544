/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The client's binary name/value tree: a flat run of entries, each
 * {@code name 0x00 len_hi len_lo value[len]}; a value is UTF-8 text or a nested tree
 * serialised the same way. Lookups ignore case and take the first match.
 */
final class Tree {
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>(); // String, Tree or byte[] (as parsed)

    Tree put(String name, Object value) {
        if (value != null) {
            names.add(name);
            values.add(value instanceof Tree || value instanceof byte[] ? value : String.valueOf(value));
        }
        return this;
    }

    /** Appends every entry of {@code other}, values as they are. */
    Tree putAll(Tree other) {
        names.addAll(other.names);
        values.addAll(other.values);
        return this;
    }

    int size() {
        return names.size();
    }

    String name(int i) {
        return names.get(i);
    }

    String str(int i) {
        Object v = values.get(i);
        if (v instanceof String) {
            return (String) v;
        }
        return new String(v instanceof Tree ? ((Tree) v).toBytes() : (byte[]) v, StandardCharsets.UTF_8);
    }

    Tree sub(int i) {
        Object v = values.get(i);
        if (v instanceof Tree) {
            return (Tree) v;
        }
        byte[] b = v instanceof String ? ((String) v).getBytes(StandardCharsets.UTF_8) : (byte[]) v;
        return parse(b, 0, b.length);
    }

    private int find(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    String str(String name) {
        int i = find(name);
        return i < 0 ? null : str(i);
    }

    /** A literal entry named {@code path} first, else the dotted path walked level by level. */
    Tree sub(String path) {
        int i = find(path);
        if (i >= 0) {
            return sub(i);
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Tree head = sub(path.substring(0, dot));
        return head == null ? null : head.sub(path.substring(dot + 1));
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            byte[] b = v instanceof Tree ? ((Tree) v).toBytes()
                    : v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.UTF_8);
            if (b.length > 0xFFFF) {
                ChatServer.log("!! tree entry '" + names.get(i) + "' is over 65535 bytes, left out");
                continue;
            }
            byte[] n = names.get(i).getBytes(StandardCharsets.US_ASCII);
            out.write(n, 0, n.length);
            out.write(0);
            out.write(b.length >>> 8);
            out.write(b.length & 0xFF);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /** Parses like the client: a truncated last entry is dropped. */
    static Tree parse(byte[] b, int off, int len) {
        Tree t = new Tree();
        int end = off + len;
        int i = off;
        while (i < end) {
            int nul = i;
            while (nul < end && b[nul] != 0) {
                nul++;
            }
            if (nul + 2 >= end) {
                break;
            }
            int n = ((b[nul + 1] & 0xFF) << 8) | (b[nul + 2] & 0xFF);
            int start = nul + 3;
            if (n > end - start) {
                break;
            }
            byte[] v = new byte[n];
            System.arraycopy(b, start, v, 0, n);
            t.put(new String(b, i, nul - i, StandardCharsets.UTF_8), v);
            i = start + n;
        }
        return t;
    }

    static Tree parse(byte[] b) {
        return b == null ? new Tree() : parse(b, 0, b.length);
    }
}
