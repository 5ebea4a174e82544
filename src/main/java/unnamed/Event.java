package unnamed;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Base of the input methods: the keyboards App keeps (TextInputHandler, PietroInput,
 * PredictiveInput, NullField, T9TextInput) and the native editors a TextEditor opens
 * (InputTextBox, PlainInput, TextInputRequest). An input method is attached to one editor at a
 * time and tells it everything through ScreenCallbacks: characters, the input mode, the request
 * for the native editor.
 */
public abstract class Event {
    /** How long the last character typed into a password field stays readable, in ms. */
    private static final long SHOW_CHAR_DELAY = 1000L;
    /**
     * One timer is shared by all input methods. It is created on the first scheduleMask, and its
     * thread runs the mask tasks.
     */
    private static Timer timer;

    /** The editor the characters go to, null until one is attached. */
    ScreenCallbacks editor;
    /** The input modes the editor offers, null until setOptions. */
    OptionSet options;
    protected Language locale;
    /** While off, typed characters pass through as they are instead of being composed. */
    protected boolean composing;
    /** Masks the character a password field shows; pending until it has run. */
    private TimerTask hideTask;

    /**
     * Offers a key to the input method, with the caret position and the text shown; true when it
     * took the key.
     */
    public abstract boolean handleInput(KeyEventData event, int caret, String text);

    /** The current input mode, null for an input method without modes. */
    public abstract InputMode getInputMode();

    /**
     * The text of a password field as it is shown, position being the index of the character just
     * typed (-1 for none).
     */
    public abstract String getDisplayText(String text, int position);

    /** Whether the field's text can be edited in the native editor. */
    public abstract boolean supportsNative();

    /** Whether the input method reports its input mode to the editor. */
    public abstract boolean isActive();

    /** The languages the input method can type, null when it does not depend on one. */
    public abstract Language[] getLanguages();

    public void setListener(ScreenCallbacks editor) {
        this.editor = editor;
    }

    public void setOptions(OptionSet options) {
        this.options = options;
    }

    public void setLocale(Language locale) {
        this.locale = locale;
    }

    /**
     * An input method without a screen of its own only attaches to the editor; the native editors
     * also show theirs.
     */
    public void show(TextEditor editor, MIDlet midlet) {
        setListener(editor);
    }

    /**
     * Takes over the editor and the input modes of the input method used before (null at the first
     * call) and tells the editor about the switch and the new input mode.
     */
    public void onActivated(Event previous) {
        // Options are copied only when the previous method had some. Otherwise this method keeps
        // its own.
        if (previous != null && previous.editor != null) {
            setListener(previous.editor);
            if (previous.options != null) {
                setOptions(previous.options);
            }
        }
        if (editor != null) {
            editor.onEvent(this);
            // A method that is not active reports no input mode (null).
            onItem(isActive() ? getInputMode() : null);
        }
    }

    /**
     * A character still shown in a password field is masked before another input method takes
     * over.
     */
    public void onDeactivated() {
        flushPending();
    }

    /**
     * The key going up: the editor is told (it stops repeating a held key). True when the input
     * method took the release for itself.
     */
    public boolean onKeyReleased() {
        if (editor != null) {
            editor.onKeyReleased();
        }
        // The base never consumes the release. Subclasses return true when they do.
        return false;
    }

    /** Turns composing off: typed characters then pass through as they are. */
    protected final void stopComposing() {
        composing = false;
    }

    /** Turns composing on. */
    protected final void startComposing() {
        composing = true;
    }

    /**
     * Hands a character to the editor; a composing one is only shown until the next emit replaces
     * or commits it.
     */
    protected final void emit(ReadState state, boolean composing) {
        if (editor != null) {
            editor.onMessage(state, composing);
        }
    }

    protected final void onItem(InputMode mode) {
        if (editor != null) {
            editor.onItem(mode);
        }
    }

    /** Asks the editor to open the native editor for its text. */
    protected final void openNativeInput() {
        if (editor != null) {
            editor.onReset();
        }
    }

    /**
     * Masks at once the character a password field still shows, before the next one is typed.
     */
    protected final void flushPending() {
        // The field is cleared first, so a second flush does nothing. cancel stops the timer from
        // running the task later, and run masks now on the caller's thread.
        TimerTask task = hideTask;
        if (task != null) {
            hideTask = null;
            task.cancel();
            task.run();
        }
    }

    /**
     * Called after a character of a password field was shown: it gets masked after a while (the
     * editor reformats its text on onClose).
     */
    protected final void scheduleMask() {
        // A pending mask is dropped unrun and the 1000 ms restart from this character. A TimerTask
        // cannot be scheduled twice, so each call needs a new one.
        if (hideTask != null) {
            hideTask.cancel();
        }
        hideTask = new IdleTimeoutTask(this);
        // Locked on the class so two threads cannot each create a timer.
        synchronized (Event.class) {
            if (timer == null) {
                timer = new Timer();
            }
        }
        timer.schedule(hideTask, SHOW_CHAR_DELAY);
    }

    /**
     * Whether the character may be typed under the TextField constraint (0 ANY takes every
     * character, 2 NUMERIC digits and the minus sign).
     */
    public boolean acceptsChar(char c, int constraint) {
        // CONSTRAINT_MASK strips modifier flags, so NUMERIC|PASSWORD (0x10002) still gives 2. The
        // minus sign is accepted at any position, and other constraints accept everything.
        if ((constraint & TextField.CONSTRAINT_MASK) == TextField.NUMERIC) {
            return Character.isDigit(c) || c == '-';
        }
        return true;
    }

    /**
     * A password field's text as shown: '*' for every character but the one at index shown (-1:
     * all masked).
     */
    static String maskText(String text, int shown) {
        // Example: "abc" with shown 1 gives "*b*". With -1, or an index past the end, every
        // character is masked. Null text throws.
        StringBuffer masked = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            masked.append(i == shown ? text.charAt(i) : '*');
        }
        return masked.toString();
    }
}
