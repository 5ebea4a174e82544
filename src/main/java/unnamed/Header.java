/*
 * Holds a named slice of a byte array and decodes it to text on first request, keeping the result.
 * It also has fields for parsed numbers and flags, plus two static helpers that name an object by
 * its short class name and hash.
 */
package unnamed;

public final class Header
{
    String name;
    byte[] bytes;
    int offset, length;

    private String cachedText;

    /** Parsed values, cached like the text. */
    boolean longParsed, intParsed, doubleParsed;
    long longValue;
    int intValue;
    double doubleValue;

    public final String asString()
    {
        if (cachedText == null)
        {
            try
            {
                // Decoding tries UTF-8 first and falls back to the platform default encoding if
                // that throws; either result is kept for later calls.
                cachedText = new String(bytes, offset, length, "UTF-8");
            }
            catch (Exception e)
            {
                cachedText = new String(bytes, offset, length);
            }
        }
        return cachedText;
    }


    double weight;
    boolean enabled;

    int count;
    long timestamp;
    boolean ready;
    boolean visible;


    public Header(String name, byte[] data, int offset, int length)
    {
        this.name = name;
        this.bytes = data;
        this.offset = offset;
        this.length = length;
    }

    public Header()
    {
    }


    public static String simpleName(Object o)
    {
        String name = o.getClass().getName();
        int pos = name.lastIndexOf('.');
        // With no dot, lastIndexOf returns -1 and the whole name is kept.
        return name.substring(pos + 1);
    }

    public static String describe(Object o)
    {
        // E.g. an unnamed.Header whose hash is 255 gives "Header#ff".
        return simpleName(o) + "#" + Integer.toHexString(o.hashCode());
    }

}
