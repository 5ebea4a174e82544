package unnamed;

import java.util.Hashtable;

/**
 * A parsed HTTP reply: status code, headers and body. Header names are matched without regard to
 * case.
 */
public final class HttpResponse {
    public int statusCode;
    public byte[] body;
    private final Hashtable headers = new Hashtable();

    public final void putHeader(String name, String value) {
        // Names are lower-cased on both put and get, so "Content-Type" and "content-type" share
        // one entry and a later put replaces the earlier one. A null name or value throws.
        this.headers.put(name.toLowerCase(), value);
    }

    public final String getHeader(String name) {
        // Returns null for a header that was never put.
        return (String) this.headers.get(name.toLowerCase());
    }
}
