package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Starting JmeMain and signing in as a user would: the sign-in tab takes the user name and the
 * password from the keypad, the left soft key signs in, and the main menu follows.
 */
public class SignInJobTest {

	@Test
	public void signInFromTheKeypadReachesTheMainMenu() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.type("ann");
		// DOWN moves from the user name field to the password field.
		phone.press(Handset.DOWN);
		phone.type("ann1");
		phone.press(Handset.SOFT_LEFT);
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// Signing in waits on the server. The main menu is looked for only once the context
		// reports online.
		Handset.waitUntil(context, "isOnline", new Object[0], 10000);
		phone.waitForPanel("MainMenu", 5000);
		assertEquals("Ann", Handset.call(Handset.call(context, "getCurrentContact", new Object[0]), "getNick", new Object[0]));
	}
}
