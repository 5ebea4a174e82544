/*
 * Callbacks for a connection being established with its recorder, closing, failing or retrying.
 */
package unnamed;

public interface ConnectionListener
{
    void onConnected(final RecorderBase p0);
    
    void onClosed();
    
    void onError(final Throwable p0);
    
    void onRetry();
}
