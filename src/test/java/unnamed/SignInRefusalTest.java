package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The sign-in's error paths, as the user meets them: empty fields refused on the phone, a wrong
 * password refused by the server, and no server at all (the error shown, the app still running).
 */
public class SignInRefusalTest {

	@Test
	public void emptyFieldsAWrongPasswordAndNoServerAreEachShown() throws Exception {
		Relay server = new Relay(Handset.startServer("/seed-test.txt"));
		Handset phone = Handset.start(server.port, new String[0]);
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		// With both fields still empty, the phone refuses the sign-in itself.
		phone.press(Handset.SOFT_LEFT);
		assertEquals("Missing fields\nPlease enter both a username and a password.", phone.waitForAlert(2000));
		phone.press(Handset.FIRE);

		phone.type("ann");
		phone.press(Handset.DOWN);
		phone.type("bad");
		phone.press(Handset.SOFT_LEFT);
		assertEquals("Sign in failed\nMessage from the server:\n'The username or password is incorrect.'", phone.waitForAlert(10000));
		phone.press(Handset.FIRE);

		// With the relay stopped, the restarted app finds no server.
		server.stop();
		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // Accept
		Handset.waitUntil(phone, "ended", new Object[0], 3000);
		phone = phone.restart();
		phone.waitForPanel("AccountPanel", 10000);
		// Only the password is typed. The user name must still be filled in, or the Missing fields
		// alert would come instead of Error.
		phone.press(Handset.DOWN);
		phone.type("ann1");
		phone.press(Handset.SOFT_LEFT);
		String error = phone.waitForAlert(30000);
		assertTrue(error, error.startsWith("Error\n"));
		// The connection error must not end the app.
		assertTrue(!phone.ended());
	}
}
