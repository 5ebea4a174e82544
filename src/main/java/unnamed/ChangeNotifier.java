/*
 * Keeps a list of change listeners without duplicates and calls handle on each one, newest first.
 * Between beginUpdate and endUpdate, fire calls reach no listener and only mark an update as
 * pending.
 */
package unnamed;

import java.util.Vector;

public class ChangeNotifier {
    
    private Vector listeners = new Vector();
    
    private int flags = 0;
    
    public final void beginUpdate() {
        flags |= 16;
    }
    
    public final void endUpdate() {
        // Clears every flag, so one endUpdate ends any number of earlier beginUpdate calls. If any
        // fire arrived while suspended, listeners get one call with a null event and value -1.
        final boolean fire = (flags & 2) > 0;
        flags = 0;
        if (fire) {
            fire(null, -1);
        }
    }
    
    public final void addListener(final ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }
    
    public final void removeListener(final ChangeListener listener) {
        listeners.removeElement(listener);
    }
    
    public final void fireUpdate() {
        fire(null, -1);
    }
    
    public final void fire(final Object event, final int value) {
        if ((flags & 16) > 0) {
            // suspended: remember that an update is pending
            flags |= 2;
        } else {
            // Walking from the end means a listener that removes itself during handle shifts only
            // entries already visited.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                ((ChangeListener) listeners.elementAt(i)).handle(this, event, value);
            }
        }
    }
}
