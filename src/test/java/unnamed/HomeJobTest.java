package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The home tab after signing in: the own account's row (name, user name, presence and its
 * badge), the location row and a row for the IM service Ann has (her Relay bridge), which is
 * listed once again after she signs out and in.
 */
public class HomeJobTest {

	private static String text(Object row, int item) throws Exception {
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(item)}), "label");
	}

	@Test
	public void homeShowsTheAccountTheLocationAndTheServices() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-contacts.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		Object tabs = Handset.get(phone.panel(), "tabBar");
		// Home is tab 0 and is selected right after sign-in.
		assertEquals(new Integer(0), Handset.call(tabs, "getSelectedIndex", new Object[0]));
		Object home = ((Object[]) Handset.call(((Object[]) Handset.call(tabs, "getChildren", new Object[0]))[0], "getChildren", new Object[0]))[0];
		Object overview = Handset.field(home, "overviewList");
		Object services = Handset.field(home, "servicesList");
		// The service rows arrive after sign-in, so the test waits up to 5 s for the one row.
		for (int i = 0; i < 50 && ((Integer) Handset.call(services, "getChildCount", new Object[0])).intValue() != 1; i++) {
			Thread.sleep(100);
		}

		Object[] rows = (Object[]) Handset.call(overview, "getChildren", new Object[0]);
		assertEquals("SignInProgressScreen", rows[0].getClass().getSimpleName());
		// Items 1 to 3 of the account row are the display name, the user name and the presence.
		assertEquals("Ann", text(rows[0], 1));
		assertEquals("ann", text(rows[0], 2));
		assertEquals("Online", text(rows[0], 3));
		assertEquals("/images/status_button_online.png", Handset.field(Handset.field(rows[0], "badge"), "source"));
		assertEquals("LocationItem", rows[1].getClass().getSimpleName());
		assertEquals("My location", text(rows[1], 1));

		Object service = ((Object[]) Handset.call(services, "getChildren", new Object[0]))[0];
		assertEquals("SignInProgressScreen", service.getClass().getSimpleName());
		assertEquals("ann.relay", text(service, 1));

		phone.signOutAndIn("ann1");
		Object[] now = null;
		// Waits until the last row is a new SignInProgressScreen rather than the old row object.
		for (int i = 0; i < 50 && ((now = (Object[]) Handset.call(services, "getChildren", new Object[0])).length == 0
				|| now[now.length - 1] == service || !now[now.length - 1].getClass().getSimpleName().equals("SignInProgressScreen")); i++) {
			Thread.sleep(100);
		}
		// One row after signing in again means the old service row was replaced, not kept beside
		// the new one.
		assertEquals(1, now.length); // the new row only
	}
}
