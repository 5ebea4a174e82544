/*
 * When an element opens, looks up its session through the MediaManager and registers the stored
 * ChangeListener on it. Closing does nothing, so the listener stays registered.
 */
package unnamed;

public final class ItemBinder implements PageListener {
    private final MediaManager navigator;
    private final ChangeListener listener;
    
    public ItemBinder(final MediaManager manager, final ChangeListener listener) {
        this.navigator = manager;
        this.listener = listener;
    }
    
    public final void onClose(final Element element) {
    }
    
    public final void onOpen(final Element element) {
        this.navigator.findSession(element).addListener(this.listener);
    }
}
