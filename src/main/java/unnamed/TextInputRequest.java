package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * A native edit on Samsung phones: the field's text goes into the overlay edit field over the
 * app's canvas (InputController), which hands the text typed back to the editor.
 */
final class TextInputRequest extends InputTextBox {
    /** Whether the edit field is to be cleared once its text went to the editor. */
    private final ModeFlags modeFlags;
    /** Set once the edit field shows this request's text. */
    boolean ready;

    TextInputRequest(String text, int maxBytes, int flags, ModeFlags modeFlags) {
        super(null, text, maxBytes, flags);
        this.modeFlags = modeFlags;
    }

    public final void show(TextEditor editor, MIDlet midlet) {
        setListener(editor);
        InputController controller = InputController.getInstance();
        // Every controller field is set before setMode(2), so the edit field comes up already tied
        // to this request and editor.
        controller.callbacks = editor;
        controller.modeFlags = this.modeFlags;
        controller.pending = this;
        controller.editor = editor;
        controller.editField.setString(this.text);
        controller.setMode(2);
        // ready turns true only after the edit field holds the text.
        this.ready = true;
    }
}
