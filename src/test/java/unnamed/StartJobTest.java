package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Starting JmeMain as a user would: the sign-in screen with its two tabs in the JAD's locale
 * (English), the first-use help over it on the first start only, and Exit from the sign-in screen.
 */
public class StartJobTest {

	@Test
	public void theFirstStartShowsTheSignInTabsAndTheWelcomeOnce() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		Object tabs = Handset.field(Handset.get(phone.panel(), "tabs"), "tabs");
		assertEquals("Sign in", Handset.field(((Object[]) tabs)[0], "title"));
		assertEquals("New account", Handset.field(((Object[]) tabs)[1], "title"));
		assertEquals("Welcome\nUse the Menu key to add contacts, join groups and add your other IM services.", phone.waitForAlert(2000));
		phone.press(Handset.FIRE);
		// OK dismissed the welcome, and nothing else is shown.
		assertNull(phone.alert());

		phone.press(Handset.SOFT_RIGHT); // Exit
		Handset.waitUntil(phone, "ended", new Object[0], 3000);
		Handset again = phone.restart();
		again.waitForPanel("AccountPanel", 10000);
		// This gives a late welcome time to show. On the second start none may show.
		Thread.sleep(500);
		assertNull(again.alert());
		// Help 1 stays marked as shown across the restart.
		assertTrue((Boolean) Handset.call(again.app("HelpDialogs"), "isShown", new Object[] {new Integer(1)}));
	}
}
