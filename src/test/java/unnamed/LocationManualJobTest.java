package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Giving the location by hand and turning it off, as a user would: on the location page Ann
 * chooses Manual, a country and a town (PLS LOC), and her contact Ben (a protocol client) gets
 * them; the badge of her home tab's location row then turns sharing off (SUB PROFILE UPDATE
 * clearing it), and Ben's view of her location goes away.
 */
public class LocationManualJobTest {

	@Test
	public void aManualLocationIsSharedAndTurnedOff() throws Exception {
		int port = Handset.startServer("/seed-location-shared.txt");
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
		// FIRE opens the country list. Two DOWNs then pick its third entry.
		phone.press(Handset.FIRE); // the country list
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // Albania, the third
		phone.press(Handset.DOWN);
		phone.type("tirana");
		phone.press(Handset.SOFT_LEFT); // OK
		phone.waitForPanel("MainMenu", 5000);

		// Ben's ContactCache comes from his own class loader, not the test's.
		Object contacts = Handset.call(ben.getClass().getClassLoader().loadClass("unnamed.ContactCache"), "getInstance", new Object[0]);
		Object ann = Handset.call(contacts, "findByKey", new Object[] {new Long(1001)});
		for (int i = 0; i < 50 && Handset.get(ann, "location") == null; i++) {
			Thread.sleep(100);
		}
		Object seen = Handset.get(ann, "location");
		assertEquals("tirana", Handset.get(seen, "locality"));
		// The region holds the country code "AL", not the country's name.
		assertEquals("AL", Handset.get(seen, "region"));
		assertEquals(Boolean.TRUE, Handset.call(seen, "isManual", new Object[0]));

		// Focus is still on the location row: LEFT moves to its badge, and FIRE turns sharing off.
		phone.press(Handset.LEFT); // the row's badge
		phone.press(Handset.FIRE);
		// Wait up to 5 s for Ben's view of the location to clear.
		for (int i = 0; i < 50 && Handset.get(ann, "location") != null; i++) {
			Thread.sleep(100);
		}
		assertNull(Handset.get(ann, "location"));
		Object row = Handset.find(phone.panel(), "unnamed.LocationItem");
		// Item 2 of the location row carries its status label.
		assertEquals("Location sharing is off", Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(2)}), "label"));
	}
}
