package unnamed;

import com.samsung.util.OverlayEditField;
import com.samsung.util.OverlayEditFieldListener;
import com.samsung.util.OverlayKeypad;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Tracks which overlay input is open: 0 none, 1 keypad, 2 edit field.
 */
public final class InputController
{
    OverlayEditField editField;
    int mode;
    private OverlayKeypad keypad;
    OverlayEditFieldListener editFieldListener;
    Vector observers;
    Widget2 form;
    ModeFlags modeFlags;
    ScreenCallbacks callbacks;
    
    final void setMode(final int mode) {
        // Observers are told only when the mode actually changes.
        final boolean b = this.mode != mode;
        this.mode = mode;
        if (b) {
            this.notifyObservers(this.form, mode);
        }
    }
    
    final void notifyObservers(final Widget2 widget2, final int n) {
        if (this.observers != null) {
            final Enumeration elements = this.observers.elements();
            while (elements.hasMoreElements()) {
                final Observer observer;
                if ((observer = (Observer)elements.nextElement()) != null) {
                    observer.onModeChanged(widget2, n);
                }
            }
        }
    }
    
    /**
     * Closes whichever overlay is open, then resets the mode and forgets the form.
     */
    public final void close() {
        if (this.mode == 2) {
            this.editField.close();
        }
        else if (this.mode == 1) {
            this.keypad.close();
        }
        this.setMode(0);
        this.form = null;
    }
    
    /**
     * Passes the text to the callbacks, then clears the field only when the primary flag is set.
     */
    static void commitAndClear(final InputController inputController) {
        if (inputController.callbacks != null) {
            inputController.callbacks.onError(inputController.editField.getString());
        }
        if (inputController.modeFlags != null && inputController.modeFlags.primary) {
            inputController.editField.setString("");
        }
    }
    
    static void resetMode(final InputController inputController) {
        inputController.setMode(0);
    }
    
    public InputController() {
        super();
        this.editField = OverlayEditField.getInstance();
        this.keypad = OverlayKeypad.getInstance();
        this.editFieldListener = new OverlayKeyListener(this);
        // The adapter is created only for its side effects; no reference is kept.
        new SamsungKeypadAdapter(this);
        this.mode = 0;
    }
}
