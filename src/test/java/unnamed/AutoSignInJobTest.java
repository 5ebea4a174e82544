package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Remembered sign-in: the user signs in with "Sign in automatically" on (which turns "Remember
 * password" on with it), exits from the main menu, and the next start signs in by itself.
 */
public class AutoSignInJobTest {

	@Test
	public void theNextStartSignsInByItself() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		// The first start shows a welcome alert before the sign-in form.
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.type("ann");
		phone.press(Handset.DOWN);
		phone.type("ann1");
		// Each DOWN moves one field on: password, then the two check boxes.
		phone.press(Handset.DOWN); // Remember password
		phone.press(Handset.DOWN); // Sign in automatically
		// Ticking auto sign-in also ticks Remember password.
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_LEFT);
		Handset.waitUntil(Handset.call(phone.app("AppContext"), "getInstance", new Object[0]), "isOnline", new Object[0], 10000);
		phone.waitForPanel("MainMenu", 5000);

		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		// Three steps down from Sign out reach Exit.
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // Accept: BYE, then the MIDlet ends
		Handset.waitUntil(phone, "ended", new Object[0], 5000);

		// Nothing is typed after the restart, so only the stored settings can sign in.
		Handset again = phone.restart();
		Handset.waitUntil(Handset.call(again.app("AppContext"), "getInstance", new Object[0]), "isOnline", new Object[0], 10000);
		again.waitForPanel("MainMenu", 5000);
		assertTrue(again.panel() != null);
	}
}
