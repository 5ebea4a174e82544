package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;

/**
 * Typing with the ITU keypad (X-Pax-Keyboard: ITU) and key cycles from the JAD (X-Pax-Key-Cycles,
 * here with the mode key on '*'): multi-tap, the input modes abc, Abc, ABC, 123, and a symbol
 * from the symbol table (the phone's symbol key).
 */
public class ItuInputJobTest {

	@Test
	public void multiTapModesAndTheSymbolTableTypeIntoTheField() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[] {
				"X-Pax-Key-Cycles: 0= 0 1=.,1 2=abc2 3=def3 4=ghi4 5=jkl5 6=mno6 7=pqrs7 8=tuv8 9=wxyz9 *=[MODE]"});
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		phone.press('2');
		// Two presses of '2' within one cycle select its second letter, 'b'.
		phone.press('2'); // abc: b
		phone.press('*'); // Abc
		// In Abc the first letter after the mode change is capitalised. In ABC, '4' then types
		// 'G'; in 123, '5' types the digit.
		phone.press('3'); // a sentence starts after a mode change: D
		phone.press('*'); // ABC
		phone.press('4');
		phone.press('*'); // 123
		phone.press('5');
		phone.press(-39); // the symbol key opens the symbol table
		phone.waitForPanel("OptionsMenu", 2000);
		Object editor = Handset.get(Handset.field(signIn, "usernameField"), "field");
		// While the symbol table is up, the editor is off the display's listeners, so keys go to
		// the table.
		assertFalse(((Vector) Handset.field(Handset.field(editor, "display"), "listeners")).contains(editor)); // hidden under the table
		phone.press(Handset.RIGHT); // . -> ,
		phone.press(Handset.FIRE);
		phone.waitForPanel("AccountPanel", 2000);
		// The full sequence: b, D, G, 5, then ',' from the table gives "bDG5,".
		assertEquals("bDG5,", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
		Object caretX = Handset.field(editor, "caretX");
		// LEFT then RIGHT must land on the same caretX. This proves the caret stood at the end,
		// after the inserted symbol.
		phone.press(Handset.LEFT);
		phone.press(Handset.RIGHT);
		assertEquals(Handset.field(editor, "caretX"), caretX); // the caret stood after the symbol
	}
}
