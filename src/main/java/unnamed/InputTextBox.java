package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The native editor a TextEditor opens: an lcdui TextBox over the app holding the field's text.
 * OK hands the text typed to the editor, and OK and Cancel both put the app's screen back.
 */
class InputTextBox extends Event implements CommandListener {
    /**
     * The commands are static and shared, so commandAction can tell them apart by reference.
     */
    private static final Command okCommand = new Command(CommandLabels.commandOk, Command.OK, 1);
    private static final Command cancelCommand = new Command(CommandLabels.commandCancel, Command.CANCEL, 1);
    final String title;
    final String text;
    /** The size limit of the field, given to the native editor as its character limit. */
    final int maxBytes;
    /** The TextField constraints of the field (1 EMAILADDR, 65536 PASSWORD...). */
    final int flags;
    private TextBox box;

    InputTextBox(String title, String text, int maxBytes, int flags) {
        this.title = title;
        this.text = text;
        this.maxBytes = maxBytes;
        this.flags = flags;
    }

    public void show(TextEditor editor, MIDlet midlet) {
        super.show(editor, midlet);
        // PlainInput overrides createScreen and getString as a pair; whatever one builds, the
        // other must read.
        Displayable screen = createScreen(constraints(), initialInputMode());
        screen.addCommand(okCommand);
        screen.addCommand(cancelCommand);
        screen.setCommandListener(this);
        Display.getDisplay(midlet).setCurrent(screen);
    }

    Displayable createScreen(int constraints, String inputMode) {
        // TextBox throws IllegalArgumentException if the text is longer than maxBytes or breaks
        // the constraints, and the phone may set a lower limit.
        box = new TextBox(title, text, maxBytes, constraints);
        if (inputMode != null) {
            box.setInitialInputMode(inputMode);
        }
        return box;
    }

    String getString() {
        return box.getString();
    }

    /**
     * Only OK passes the typed text on, through editor.onError; both commands then call onRefresh.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            editor.onError(getString());
        }
        editor.onRefresh();
    }

    /**
     * The field's constraints; in the CAPITALIZED mode sentences start with a capital.
     */
    final int constraints() {
        // With no options set, the flags are used as they are.
        if (options != null && options.current == InputMode.CAPITALIZED) {
            // For example, flags 0 (ANY) become 0x200000.
            return flags | TextField.INITIAL_CAPS_SENTENCE;
        }
        return flags;
    }

    /**
     * The character subset (MIDP input mode name) the editor starts in for the current input mode,
     * null to leave it to the phone.
     */
    final String initialInputMode() {
        InputMode mode = options == null ? null : options.current;
        // These are MIDP character subset names; a phone that does not recognise one uses its
        // default mode.
        if (mode == InputMode.UPPER) {
            return "MIDP_UPPERCASE_LATIN";
        } else if (mode == InputMode.LOWER) {
            return "MIDP_LOWERCASE_LATIN";
        } else if (mode == InputMode.NUMERIC) {
            return "IS_LATIN_DIGITS";
        }
        return null;
    }

    /** Keys typed into the native editor never reach the app's canvas. */
    public final boolean handleInput(KeyEventData event, int caret, String text) {
        return false;
    }

    public final InputMode getInputMode() {
        return InputMode.NATIVE;
    }

    public final String getDisplayText(String text, int position) {
        return Event.maskText(text, -1);
    }

    public final boolean supportsNative() {
        return true;
    }

    public final boolean isActive() {
        return false;
    }

    public final Language[] getLanguages() {
        return null;
    }
}
