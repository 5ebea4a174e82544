/*
 * Callbacks to handle a component together with the running MIDlet, and to show a message from
 * ScreenCallbacks.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public interface ScreenHandler {
    boolean handleComponent(final Component widget, final MIDlet midlet);
    
    void showMessage(final ScreenCallbacks callbacks);
}
