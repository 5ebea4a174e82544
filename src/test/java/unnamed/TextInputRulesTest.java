package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The key-to-character rules the input methods rest on, told to an editor as TextEditor hears
 * them: a composing character is replaced by the next one, a committed one stays.
 */
public class TextInputRulesTest {
	static {
		// the phone's locale, as the host gives it (Language reads it once)
		System.setProperty("microedition.locale", "en-US");
	}

	/** The editor side: the text so far (a composing character last) and what it was told. */
	static final class Editor implements ScreenCallbacks {
		final StringBuffer text = new StringBuffer();
		boolean composing;
		InputMode mode;
		boolean nativeEditor;

		public void onMessage(ReadState character, boolean composing) {
			// A composing last character is dropped first, so pressing a key again replaces its
			// character instead of adding one.
			if (this.composing) text.setLength(text.length() - 1);
			text.append(character.ch);
			this.composing = composing;
		}

		public void onReset() {
			// The last test reads this flag as the hand-over to the phone's own editor.
			nativeEditor = true;
		}

		public void onItem(InputMode mode) {
			this.mode = mode;
		}

		public void onError(String text) {
		}

		public void onRefresh() {
		}

		public void onClose() {
		}

		public void onEvent(Event event) {
		}

		public void onKeyReleased() {
		}
	}

	private static Editor attach(Event input, InputMode[] modes) {
		Editor editor = new Editor();
		input.setListener(editor);
		if (modes != null) input.setOptions(new OptionSet(modes));
		return editor;
	}

	private static boolean key(Event input, Editor editor, int keyCode) {
		KeyEventData key = new KeyEventData();
		key.keyCode = keyCode;
		// Negative key codes double as their game action. Printable ones have none (0).
		key.gameAction = keyCode < 0 ? keyCode : 0;
		// The cursor is where the next committed character goes. For text "ab" whose b is still
		// composing, it is 1.
		return input.handleInput(key, editor.text.length() - (editor.composing ? 1 : 0), editor.text.toString());
	}

	@Test
	public void ituMultiTapCyclesAKeyAndAnotherKeyCommits() {
		T9TextInput itu = new T9TextInput();
		Editor editor = attach(itu, new InputMode[] {InputMode.LOWER});
		key(itu, editor, '2');
		key(itu, editor, '2');
		// Two presses on 2 give b, which stays composing until another key comes.
		assertEquals("b", editor.text.toString());
		assertTrue(editor.composing);
		key(itu, editor, '3');
		assertEquals("bd", editor.text.toString());
		key(itu, editor, '0');
		assertEquals("bd ", editor.text.toString());
	}

	@Test
	public void ituModeKeyCyclesAbcCapitalizedUpperAndDigits() {
		T9TextInput itu = new T9TextInput();
		Editor editor = attach(itu, new InputMode[] {InputMode.LOWER, InputMode.CAPITALIZED, InputMode.UPPER, InputMode.NUMERIC});
		key(itu, editor, '4');
		key(itu, editor, '#');
		assertSame(InputMode.CAPITALIZED, editor.mode);
		key(itu, editor, '4'); // a sentence starts after a mode change
		key(itu, editor, '#');
		key(itu, editor, '4');
		key(itu, editor, '#');
		assertSame(InputMode.NUMERIC, editor.mode);
		key(itu, editor, '4'); // only the digit on the key: committed at once
		// One g per mode: lower g, capitalized G, upper G, then the digit 4.
		assertEquals("gGG4", editor.text.toString());
		assertFalse(editor.composing);
	}

	@Test
	public void ituKeyCyclesFromTheJadReplaceTheMap() {
		T9TextInput itu = new T9TextInput();
		T9TextInput.setKeyCycles("2=\\u00e4b 5=k *=[MODE]"); // as X-Pax-Key-Cycles gives it
		Editor editor = attach(itu, new InputMode[] {InputMode.LOWER, InputMode.UPPER});
		key(itu, editor, '2');
		key(itu, editor, '5'); // one character on the key: committed at once
		key(itu, editor, '*');
		assertSame(InputMode.UPPER, editor.mode);
		// In upper mode, two presses on 2 reach the cycle's second letter as B.
		key(itu, editor, '2');
		key(itu, editor, '2');
		assertFalse(key(itu, editor, '3')); // no longer mapped
		assertEquals("\u00e4kB", editor.text.toString());
	}

	@Test
	public void qwertyKeysTypeTheirCharacterAndPietrosKeyTypesDotCom() {
		TextInputHandler qwerty = new TextInputHandler();
		Editor editor = attach(qwerty, null);
		key(qwerty, editor, 'A');
		key(qwerty, editor, '@');
		assertFalse(key(qwerty, editor, 5)); // a control code is not typed
		assertEquals("A@", editor.text.toString());
		key(qwerty, editor, 0x1F600); // past the basic plane: typed as its two surrogate chars
		assertEquals("A@\uD83D\uDE00", editor.text.toString());

		PietroInput pietro = new PietroInput();
		editor = attach(pietro, null);
		key(pietro, editor, 'x');
		key(pietro, editor, -38);
		assertEquals("x.com", editor.text.toString());
	}

	@Test
	public void qwertyMultitapCyclesTheLocalesLettersAndSwitchesModes() {
		PredictiveInput multitap = new PredictiveInput(false);
		// Each letter cycles through its list. Capital E has its own entry for upper mode.
		multitap.addLocale(Language.forTag("es"), "e=e\u00e9 n=n\u00f1 E=E\u00c9");
		multitap.setLocale(Language.forTag("es"));
		Editor editor = attach(multitap, null);
		key(multitap, editor, 'n');
		key(multitap, editor, 'n');
		assertEquals("\u00f1", editor.text.toString());
		key(multitap, editor, '1'); // not in the table: typed as it is
		key(multitap, editor, -9); // the mode key: capitalized (no mode set yet)
		key(multitap, editor, 'e'); // not at a sentence start
		key(multitap, editor, -9); // upper
		key(multitap, editor, 'e');
		key(multitap, editor, 'e');
		// The text is ñ, 1, e, then É from two presses on e in upper mode.
		assertEquals("\u00f11e\u00c9", editor.text.toString());
		key(multitap, editor, -9); // the phone's own editor
		key(multitap, editor, 'n');
		assertTrue(editor.nativeEditor);
	}
}
