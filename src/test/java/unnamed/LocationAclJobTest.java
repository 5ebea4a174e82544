package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Choosing who sees the location: Ann gives hers by hand while nobody may see it, so her contact
 * Ben (a protocol client) gets nothing; then she ticks "My contacts" on the location page (SUB
 * PROFILE UPDATE user_acl.loc, and her last location sent again) and Ben gets it.
 */
public class LocationAclJobTest {

	@Test
	public void contactsSeeTheLocationOnceAllowed() throws Exception {
		int port = Handset.startServer("/seed-location.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // My location
		phone.waitForPanel("LocationSettingsPage", 5000);
		phone.press(Handset.FIRE); // On
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // Manual
		phone.press(Handset.DOWN);
		// Two DOWNs skip past the country, which keeps its first entry, to the town field.
		phone.press(Handset.DOWN); // the town (the country stays the first)
		phone.type("kabul");
		phone.press(Handset.SOFT_LEFT); // OK
		phone.waitForPanel("MainMenu", 5000);
		Object contacts = Handset.call(ben.getClass().getClassLoader().loadClass("unnamed.ContactCache"), "getInstance", new Object[0]);
		// Ann's entry is fetched once, and its location is read from it from then on.
		Object ann = Handset.call(contacts, "findByKey", new Object[] {new Long(1001)});
		// Absence cannot be polled for, so a fixed 1 s gives a wrongly sent location time to
		// arrive.
		Thread.sleep(1000);
		assertNull(Handset.get(ann, "location"));

		// Focus is still on the "My location" row after the page closes.
		phone.press(Handset.FIRE); // My location again
		phone.waitForPanel("LocationSettingsPage", 5000);
		phone.press(Handset.DOWN); // from the town to "My contacts"
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_LEFT); // OK
		// Only ticking "My contacts" happens here. Ben getting "kabul" shows the last location was
		// sent again without being re-entered.
		for (int i = 0; i < 50 && Handset.get(ann, "location") == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("kabul", Handset.get(Handset.get(ann, "location"), "locality"));
	}
}
