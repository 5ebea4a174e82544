package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;

/**
 * Seeing a contact's location: JmeMain with the location API registers GpsLocator; Ann turns her
 * location on from the home row's badge (automatic: her GPS fix goes out), and once her contact
 * Ben (a protocol client) comes online her contacts tab gives his place with its distance from
 * her, his profile shows the place and a map button, and the map view shows the map image the
 * server's web side answers.
 */
public class LocationMapJobTest {

	@Test
	public void aContactsPlaceDistanceAndMapAreShown() throws Exception {
		// Both properties must be set before JmeMain starts, so it registers GpsLocator.
		System.setProperty("microedition.location.version", "1.0");
		// Ann's fix. The expected "0.8 km" depends on it and on Ben's seeded position.
		System.setProperty("stub.location", "51.5007,-0.1246");
		int port = Handset.startServer("/seed-location-shared.txt");
		Handset phone = Handset.start("com.melmelia.palringo.main.jme.JmeMain", new String[] {"location"}, port, new String[0]);
		phone.signIn("ann", "ann1");
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		assertEquals("unnamed.GpsLocator", Handset.field(context, "pollTask").getClass().getName());
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN); // My location
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE); // the badge: on, automatic
		// Wait until Ann's own fix is in, so Ben's presence has a position to be measured against
		// when it arrives.
		for (int i = 0; i < 50 && Handset.call(context, "getOwnLocation", new Object[0]) == null; i++) {
			Thread.sleep(100);
		}
		// Ben signs in now: his presence comes with his place (given by hand, with its position)
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		// The first RIGHT leaves the badge, and two more reach the contacts tab.
		phone.press(Handset.RIGHT); // off the badge
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT); // the contacts tab
		Object row = Handset.call(Handset.field(Handset.find(phone.panel(), "unnamed.ContactList"), "list"),
				"getFocusedChild", new Object[0]);
		// Item 3 of Ben's row holds the distance and his place. Poll until his presence has filled
		// it.
		for (int i = 0; i < 50 && !"0.8 km from you, Westminster*".equals(item(row, 3)); i++) {
			Thread.sleep(100);
		}
		assertEquals("0.8 km from you, Westminster*", item(row, 3));

		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE); // Ben's badge: his profile
		Object profile = phone.waitForPanel("ProfilePanel", 5000);
		assertEquals("Westminster", Handset.call(Handset.field(Handset.field(profile, "placeLabel"), "value"), "getText", new Object[0]));
		Object map = Handset.field(profile, "mapItem");
		// the place above the map button, each in its own row
		assertTrue(((Integer) Handset.call(Handset.field(profile, "placeLabel"), "getY", new Object[0])).intValue()
				+ ((Integer) Handset.call(Handset.field(profile, "placeLabel"), "getHeight", new Object[0])).intValue()
				<= ((Integer) Handset.call(map, "getY", new Object[0])).intValue());
		// Press DOWN up to 12 times until the map button's row has focus. The count keeps the loop
		// bounded.
		for (int i = 0; i < 12 && Handset.call(Handset.field(profile, "contentArea"), "getFocusedChild", new Object[0])
				!= Handset.field(map, "parent"); i++) {
			phone.press(Handset.DOWN);
		}
		phone.press(Handset.FIRE); // Show on map
		Object screen = phone.waitForPanel("LocationListScreen", 5000);
		// The fetcher's image is compared by identity with the one the view shows, proving the
		// fetched image is what is drawn.
		Object image = Handset.field(Handset.get(screen, "fetcher"), "mapImage");
		Object shown = Handset.field(screen, "mapImage");
		for (int i = 0; i < 50 && Handset.get(shown, "image") != image; i++) {
			Thread.sleep(100);
		}
		assertTrue(Handset.get(shown, "image") == image);
		assertEquals(Boolean.FALSE, Handset.field(shown, "loadFailed"));
		// the web request is closed when the map is in; the chat session stays up
		((Thread) Handset.field(Handset.get(screen, "fetcher"), "loaderThread")).join(5000);
		// Still online after the loader ends, so closing the web request did not close the chat
		// connection.
		assertEquals(Boolean.TRUE, Handset.call(context, "isOnline", new Object[0]));
	}

	@Test
	public void aPlaceWithoutCoordinatesIsAskedForWithItsNamesEncoded() throws Exception {
		// The handset is started only for the host's display. Its object is not used.
		Handset.start(Handset.startServer("/seed-test.txt"), new String[0]); // the host's display, for the map's image
		final String[] asked = new String[1];
		// This layer records the query and then fails the request. No map is fetched; only what
		// was asked is checked.
		Layer web = new Layer() {
			public Transport getTransport() {
				return null;
			}

			public HttpRequest createRequest(String host, String query) throws IOException {
				asked[0] = query;
				throw new IOException("no map here");
			}
		};
		// a place given by hand: a town and a region, no position
		ImageFetcher map = new ImageFetcher(web, 8, 8, new ContactInfo("manual", "Tyne & Wear", "Newcastle upon Tyne"));
		// Loading runs on the fetcher's own thread. Joining it makes asked[0] set before the
		// check.
		map.loaderThread.join(5000);
		// Town comes before region with a comma between, spaces become '+', and '&' becomes %26. A
		// place without a position gets zoom=1.
		assertTrue(asked[0], asked[0].startsWith("/maps/api/staticmap?center=Newcastle+upon+Tyne,Tyne+%26+Wear&zoom=1&"));
	}

	/**
	 * The label of the item at index in a row.
	 */
	private static String item(Object row, int index) throws Exception {
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(index)}), "label");
	}
}
