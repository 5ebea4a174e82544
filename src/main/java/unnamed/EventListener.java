/*
 * Callback for a SelectionEvent, implemented by components that react to commands or activation.
 */
package unnamed;

public interface EventListener {

    void onCommand(SelectionEvent event);
}
