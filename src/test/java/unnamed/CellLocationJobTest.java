package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * JmeMain without the location API registers CellInfoProvider: with location on (automatic, from
 * the home row's badge) the cell the phone reports in its system properties (here a Nokia's) goes
 * out in PLS SUBMIT, and Ann's contact Ben (a protocol client) gets the place the server makes of
 * it.
 */
public class CellLocationJobTest {

	@Test
	public void theCellIdIsSharedWithoutTheLocationApi() throws Exception {
		// The Nokia cell properties are set before the handset starts. Only the number of the
		// network id shows up in the place.
		System.setProperty("com.nokia.mid.countrycode", "234");
		System.setProperty("com.nokia.mid.networkid", "15 (Operator)");
		System.setProperty("com.nokia.mid.lac", "567");
		System.setProperty("com.nokia.mid.cellid", "4321");
		int port = Handset.startServer("/seed-location-shared.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// Without the location API, the context's pollTask is CellInfoProvider.
		assertEquals("unnamed.CellInfoProvider", Handset.field(context, "pollTask").getClass().getName());
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN); // My location
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE); // the badge: on, automatic

		// Ben's classes come from his own class loader, so his contact cache is loaded through it.
		Object contacts = Handset.call(ben.getClass().getClassLoader().loadClass("unnamed.ContactCache"), "getInstance", new Object[0]);
		Object ann = Handset.call(contacts, "findByKey", new Object[] {new Long(1001)});
		for (int i = 0; i < 50 && Handset.get(ann, "location") == null; i++) {
			Thread.sleep(100);
		}
		// The server builds the place from country, network, area and cell: c234-15-567-4321.
		assertEquals("Cell c234-15-567-4321", Handset.get(Handset.get(ann, "location"), "locality"));
	}
}
