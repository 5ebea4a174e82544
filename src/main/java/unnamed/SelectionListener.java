package unnamed;

/**
 * Callback for a chosen entry and for moves of the current index.
 */
public interface SelectionListener
{
    void onSelected(final Callback p0, final int p1);
    
    void onIndexChanged(final int p0);
}
