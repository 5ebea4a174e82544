package unnamed;

/**
 * Told when an index has been set.
 */
public interface IndexListener
{
    void onIndexSet(final int p0);
}
