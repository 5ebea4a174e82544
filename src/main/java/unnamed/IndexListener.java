package unnamed;

/**
 * Told how far a task has got, in percent.
 */
public interface IndexListener
{
    void setProgress(final int percent);
}
