package unnamed;

/**
 * Told when a form change happens at a touch point.
 */
public interface FormListener
{
    void onFormChanged(final TouchPoint p0);
}
