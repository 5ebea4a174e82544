package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The same user signing in elsewhere: the server's GHOSTED signs this phone out, back to the
 * sign-in tab with the ghosted warning.
 */
public class GhostedJobTest {

	@Test
	public void signingInElsewhereSignsThisPhoneOut() throws Exception {
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");

		Object elsewhere = Handset.otherPhone();
		// The same credentials from a second client make the server send GHOSTED to this phone.
		Handset.call(elsewhere, "signIn", new Object[] {String.valueOf(port), "ann", "ann1"});
		assertEquals("Warning\nYou have been signed out because your account signed in somewhere else.", phone.waitForAlert(10000));
		// By the time the alert shows, the sign-in tab has to follow within 1 s.
		phone.waitForPanel("AccountPanel", 1000);
		assertEquals(Boolean.FALSE, Handset.call(Handset.call(phone.app("AppContext"), "getInstance", new Object[0]), "isOnline", new Object[0]));
	}
}
