package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Sign out from the main menu (confirmed: BYE, the account offline, back to the sign-in screen).
 * Exit is in StartJobTest (sign-in screen) and AutoSignInJobTest (main menu).
 */
public class SignOutJobTest {

	@Test
	public void signOutFromTheMainMenuReturnsToSignIn() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		// Sign out is the first menu item, so FIRE picks it at once.
		phone.press(Handset.FIRE);
		assertEquals("Sign out now?", phone.waitForAlert(2000));
		phone.press(Handset.FIRE); // Accept
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// The loop below compares by identity, so this must be the very object getStatus returns.
		Object offline = Handset.get(phone.app("PresenceStatus"), "offlineStatus");
		// the sign-out runs on the phone's event thread; a busy machine may take over a second
		for (int i = 0; i < 50 && Handset.call(context, "getStatus", new Object[0]) != offline; i++) {
			Thread.sleep(100);
		}
		assertFalse(((Boolean) Handset.call(context, "isOnline", new Object[0])).booleanValue());
		assertEquals(offline, Handset.call(context, "getStatus", new Object[0]));
		phone.waitForPanel("AccountPanel", 2000);
	}
}
