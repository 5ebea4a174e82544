package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Forget the user name: after a sign-in the next start fills the sign-in tab with the stored
 * e-mail; the icon on that field asks to forget it, and Accept clears the form and the store.
 */
public class ForgotUsernameJobTest {

	@Test
	public void acceptingTheConfirmationForgetsTheStoredAccount() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		// The restart keeps the store, so the sign-in tab comes back filled.
		phone = phone.restart();
		phone.waitForPanel("AccountPanel", 10000);
		Object field = Handset.field(Handset.get(phone.panel(), "signInPanel"), "usernameField");
		assertEquals("ann", Handset.call(field, "getText", new Object[] {Boolean.TRUE}));
		phone.press(Handset.RIGHT); // the e-mail field's icon
		phone.press(Handset.FIRE);
		Object messages = Handset.get(phone.app("Messages"), "bundle");
		assertEquals(Handset.call(messages, "get", new Object[] {"signInForgetUsernameConfirmation"}), phone.waitForAlert(5000));
		phone.press(Handset.FIRE); // Accept
		// Nothing signals that the forget is done, so the checks wait a fixed 300 ms.
		Thread.sleep(300);
		assertEquals("", Handset.call(field, "getText", new Object[] {Boolean.TRUE}));
		assertNull(Handset.call(Handset.call(phone.app("UserSettings"), "getInstance", new Object[0]), "getUsername", new Object[0]));
	}

	@Test
	public void aForgottenPasswordIsNotStoredAgainBySettings() {
		UserSettings settings = UserSettings.getInstance();
		settings.saveCredentials("ann", "ann1", false);
		// The credentials are cleared before the save, so saving with "Remember password" on must
		// not bring the password back.
		settings.clearCredentials();
		settings.savePassword(true); // Settings' OK with "Remember password" on
		assertNull(settings.loadPassword());
	}
}
