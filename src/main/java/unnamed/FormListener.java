package unnamed;

/**
 * Told of every pointer event on the widget it is registered on and on its children.
 */
public interface FormListener
{
    void onPointerEvent(final TouchPoint point);
}
