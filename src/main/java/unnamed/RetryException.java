/*
 * A checked exception carrying an error value of type Contact and a delay, both fixed when it is
 * constructed.
 */
package unnamed;

public final class RetryException
extends Exception {
    public final Contact errorType;
    public final long retryDelay;
    
    public RetryException(final Contact errorType, final long retryDelay) {
        this.errorType = errorType;
        this.retryDelay = retryDelay;
    }

}
