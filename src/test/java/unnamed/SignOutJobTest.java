package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Sign out from the main menu (confirmed: BYE, the account offline, the main menu kept), then Exit
 * from the main menu (confirmed: the MIDlet ends).
 */
public class SignOutJobTest {

	@Test
	public void signOutThenExitFromTheMainMenu() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		phone.press(Handset.FIRE);
		assertEquals("Sign out now?", phone.waitForAlert(2000));
		phone.press(Handset.FIRE); // Accept
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		Thread.sleep(1000);
		assertFalse(((Boolean) Handset.call(context, "isOnline", new Object[0])).booleanValue());
		assertEquals(Handset.get(phone.app("PresenceStatus"), "offlineStatus"), Handset.call(context, "getStatus", new Object[0]));
		phone.waitForPanel("MainMenu", 1000);

		phone.press(Handset.SOFT_LEFT);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // Exit
		assertEquals("Exit the application?", phone.waitForAlert(2000));
		phone.press(Handset.FIRE); // Accept
		Handset.waitUntil(phone, "ended", new Object[0], 3000);
	}
}
