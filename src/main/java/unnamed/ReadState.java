package unnamed;

/**
 * Holds a timestamp, a dirty flag and a separator character.
 */
public final class ReadState {
    public boolean dirty;
    public char separator;
    public long timestamp;
}
