package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/**
 * The phone's own editor only (X-Pax-Keyboard: Native-Only): a key on a field opens a TextBox
 * holding the field's text; what the user types there comes back to the field with OK.
 */
public class NativeInputJobTest {

	@Test
	public void thePhonesEditorTypesTheField() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[] {"X-Pax-Keyboard: Native-Only"});
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		phone.press('2');
		// A key on the focused field replaces the canvas with the phone's TextBox.
		assertTrue(phone.shown() instanceof TextBox);
		((TextBox) phone.shown()).setString("ann"); // typed on the phone's own editor
		// OK hands the text back and returns to the sign-in panel.
		phone.nativeCommand(Command.OK);
		phone.waitForPanel("AccountPanel", 2000);
		assertEquals("ann", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
		// Another key reopens the TextBox, holding the field's current text.
		phone.press('2');
		((TextBox) phone.shown()).setString("ann mmmm wwww mmmm wwww mmmm wwww mmmm wwww"); // several lines
		phone.nativeCommand(Command.OK);
		phone.waitForPanel("AccountPanel", 2000);
		Object editor = Handset.get(Handset.field(signIn, "usernameField"), "field");
		// The long text wraps, and a lineIndex equal to the last line's index puts the caret at
		// the end.
		assertEquals(((Vector) Handset.field(editor, "lines")).size() - 1, Handset.field(editor, "lineIndex")); // the caret is on the last
	}
}
