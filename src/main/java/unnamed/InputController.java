/*
 * Controls the Samsung overlay edit field and keypad. dismiss shows the modes: 0 means nothing is
 * open, 1 the keypad, 2 the edit field. Changing the mode through setMode notifies registered
 * observers, passing the current editor widget. The constructor fetches both overlays and creates
 * their listener objects. applyEdit and resetMode are static helpers that take the controller.
 * Callers check isSupported before getInstance, because construction uses the Samsung classes.
 */
package unnamed;

import com.samsung.util.OverlayEditField;
import com.samsung.util.OverlayEditFieldListener;
import com.samsung.util.OverlayKeypad;

import java.util.Enumeration;
import java.util.Vector;

public final class InputController
{
    OverlayEditField editField;
    int mode;
    OverlayKeypad keypad;
    OverlayKeyListener editFieldListener;
    Vector observers;
    Component editor;
    ModeFlags modeFlags;
    ScreenCallbacks callbacks;
    /** The native edit shown in the edit field, null before the first. */
    TextInputRequest pending;
    private static InputController instance;
    private static boolean probed;
    private static boolean supported;

    /**
     * Whether the phone has the Samsung overlay edit field and keypad (com.samsung.util).
     */
    public static synchronized boolean isSupported() {
        // The probe runs once, and its result is cached in static fields under the class lock.
        if (!probed) {
            probed = true;
            try {
                Class.forName("com.samsung.util.OverlayEditField");
                Class.forName("com.samsung.util.OverlayKeypad");
                supported = true;
            } catch (ClassNotFoundException e) {
                supported = false;
            }
        }
        return supported;
    }

    /**
     * The one controller; only call it when isSupported().
     */
    public static synchronized InputController getInstance() {
        // Created lazily on first call; construction needs the Samsung classes.
        if (instance == null) {
            instance = new InputController();
        }
        return instance;
    }

    public final int getState() {
        return this.mode;
    }

    /**
     * The widget whose text the edit field holds, null when none is open.
     */
    public final Component getEditor() {
        return this.editor;
    }

    /**
     * Duplicates are ignored, so an observer is told once per change.
     */
    public final void addListener(final Observer observer) {
        if (this.observers == null) {
            this.observers = new Vector();
        }
        if (!this.observers.contains(observer)) {
            this.observers.addElement(observer);
        }
    }

    public final void removeListener(final Observer observer) {
        if (this.observers != null) {
            this.observers.removeElement(observer);
        }
    }
    
    /**
     * Observers hear only real changes; setting the same mode again stays silent.
     */
    final void setMode(final int mode) {
        final boolean changed = this.mode != mode;
        this.mode = mode;
        if (changed) {
            this.notifyObservers(this.editor, mode);
        }
    }
    
    /**
     * Observers are called in registration order, and null entries are skipped.
     */
    final void notifyObservers(final Component widget, final int mode) {
        if (this.observers != null) {
            final Enumeration elements = this.observers.elements();
            while (elements.hasMoreElements()) {
                final Observer observer;
                if ((observer = (Observer)elements.nextElement()) != null) {
                    observer.onItemSelected(widget, mode);
                }
            }
        }
    }
    
    /**
     * Closes whichever overlay is open, then resets the mode and forgets the editor.
     */
    public final void dismiss() {
        // Modes other than 1 and 2 close nothing. setMode(0) runs while editor is still set, so
        // observers receive the widget being left.
        if (this.mode == 2) {
            this.editField.close();
        }
        else if (this.mode == 1) {
            this.keypad.close();
        }
        this.setMode(0);
        this.editor = null;
    }
    
    /**
     * Passes the edit field's text to the callbacks' onError, then empties the field when the mode
     * flags mark it primary.
     */
    static void applyEdit(final InputController inputController) {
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
        // The new adapter receives this controller; its reference is not stored.
        new SamsungKeypadAdapter(this);
        this.mode = 0;
    }
}
