package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * JmeMainJsr179 with the location API present (its property and the JSR-179 stand-in, whose
 * position is stub.location): it registers GpsLocator, signs in, and when Ann turns her location
 * on, automatic, the GPS position reaches Ben (a contact she lets see it).
 */
public class Jsr179StartJobTest {

	@Test
	public void gpsPositionIsSharedWithAContact() throws Exception {
		// Both properties must be set before the client starts. Only then does it see the location
		// API and register GpsLocator.
		System.setProperty("microedition.location.version", "1.0");
		System.setProperty("stub.location", "51.5072,-0.1276");
		int port = Handset.startServer("/seed-jsr179.txt");
		Handset phone = Handset.start("com.melmelia.palringo.main.jme.JmeMainJsr179", new String[] {"location"}, port, new String[0]);
		phone.signIn("ann", "ann1");
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// A GpsLocator pollTask shows the JSR-179 path was taken.
		assertEquals("unnamed.GpsLocator", Handset.field(context, "pollTask").getClass().getName());
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		// Two DOWNs reach the "My location" row of the home tab.
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // "My location"
		phone.waitForPanel("LocationSettingsPage", 5000);
		phone.press(Handset.FIRE); // "On"
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // "Automatic"
		phone.press(Handset.SOFT_LEFT); // OK
		// Ben's ContactCache is loaded through his own class loader. The same class from the
		// test's loader would be a different singleton.
		Object contacts = Handset.call(ben.getClass().getClassLoader().loadClass("unnamed.ContactCache"), "getInstance", new Object[0]);
		Object seen = null;
		// Wait up to 10 s. Until Ann's entry exists, a null contact counts as not seen yet.
		for (int i = 0; i < 100 && seen == null; i++) {
			Thread.sleep(100);
			Object ann = Handset.call(contacts, "findByKey", new Object[] {new Long(1001)});
			seen = ann == null ? null : Handset.get(ann, "location");
		}
		// A tolerance of 0.0001 degrees allows for rounding on the way to Ben.
		assertEquals(51.5072, ((Double) Handset.get(seen, "latitude")).doubleValue(), 0.0001);
		assertEquals(-0.1276, ((Double) Handset.get(seen, "longitude")).doubleValue(), 0.0001);
	}
}
