package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Info button at the top of the "New account" tab shows what to enter there. */
public class CreateAccountInfoJobTest {

	@Test
	public void theInfoButtonShowsTheCreateAccountInfo() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(5000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.press(Handset.RIGHT); // from the e-mail field to its icon
		phone.press(Handset.RIGHT); // to the "New account" tab, focus on its Info button
		phone.press(Handset.FIRE);
		// The expected text comes from the app's own message bundle, so rewording there does not
		// break the test.
		Object messages = Handset.get(phone.app("Messages"), "bundle");
		// An alert reads as its title, a newline, then its text.
		assertEquals(Handset.call(messages, "get", new Object[] {"createAccountInfoTitle"}) + "\n"
				+ Handset.call(messages, "get", new Object[] {"createAccountInfo"}), phone.waitForAlert(5000));
	}
}
