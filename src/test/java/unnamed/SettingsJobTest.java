package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Settings from the main menu: a new font size is stored on OK after the restart question and is
 * the one the app comes up in after a restart; an edit left with Back is not stored.
 */
public class SettingsJobTest {

	@Test
	public void okStoresTheFontForTheNextStartAndBackKeepsTheStoredValues() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		openSettings(phone);
		for (int i = 0; i < 4; i++) phone.press(Handset.DOWN); // past the four toggles to Font size
		phone.press(Handset.FIRE);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN); // Small -> Large
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_LEFT); // OK
		assertEquals("The new language or font size is used after you restart the application. Save the settings?", phone.waitForAlert(2000));
		phone.press(Handset.FIRE); // Accept
		phone.waitForPanel("MainMenu", 2000);
		assertEquals(new Integer(16), Handset.call(phone.app("Prefs"), "getFontSize", new Object[0])); // MIDP's large

		openSettings(phone);
		phone.press(Handset.UP); // Beep on new messages
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_RIGHT); // Back
		phone.waitForPanel("MainMenu", 2000);
		// The beep toggle was flipped and then left with Back, so the stored value must still be
		// true.
		assertEquals(Boolean.TRUE, Handset.call(Handset.call(phone.app("UserSettings"), "getInstance", new Object[0]), "isBeep", new Object[0]));

		phone.press(Handset.SOFT_LEFT); // Menu: Exit
		// Exit is the fourth menu item, three down from Sign out. The second FIRE accepts the exit
		// question.
		for (int i = 0; i < 3; i++) phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE);
		Handset.waitUntil(phone, "ended", new Object[0], 5000);
		// The stored font size is used only after a restart, so the app is ended and started again
		// before the check.
		phone = phone.restart();
		phone.waitForPanel("AccountPanel", 5000);
		// the look's text font is the large one of its small, medium, large
		assertEquals(new Integer(2), Handset.field(Handset.get(phone.app("SessionHolder"), "current"), "base"));
	}

	private static void openSettings(Handset phone) throws Exception {
		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		phone.waitForPanel("SettingsPage", 2000);
	}
}
