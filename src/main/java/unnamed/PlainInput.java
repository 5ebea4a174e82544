package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The native editor on phones set up with X-Pax-TextInput-Hidden: the text is typed into a
 * TextField on a Form instead of a full-screen TextBox.
 */
final class PlainInput extends InputTextBox {
    private TextField field;

    PlainInput(String title, String text, int maxBytes, int flags) {
        super(title, text, maxBytes, flags);
    }

    final Displayable createScreen(int constraints, String inputMode) {
        // Subject to the same limit and constraint checks as TextBox; no label, so only the form
        // title names the field.
        field = new TextField(null, text, maxBytes, constraints);
        if (inputMode != null) {
            field.setInitialInputMode(inputMode);
        }
        Form form = new Form(title);
        form.append(field);
        return form;
    }

    /**
     * field exists only after show has called createScreen.
     */
    final String getString() {
        return field.getString();
    }
}
