package unnamed;

/**
 * Told when a message's state changes and how far its transfer has got, in percent.
 */
public interface SelectionListener
{
    void onStateChanged(final Callback message, final int state);
    
    void onProgressChanged(final int percent);
}
