package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Turning an IM service on and off from the badge of its home row: the status popup's Online
 * sends BRIDGE ON with the presence, Offline sends BRIDGE OFF, and the row's status and badge
 * follow what the server reports.
 */
public class ServiceOnOffJobTest {

	@Test
	public void theBadgeTurnsTheServiceOnAndOff() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-services.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		Object services = Handset.field(Handset.find(phone.panel(), "unnamed.HomeScreen"), "servicesList");
		Object row = Handset.call(services, "getFocusedChild", new Object[0]);
		// The service's row is a SignInProgressScreen; polls up to 5 s for it to take focus.
		for (int i = 0; i < 50 && (row == null || !row.getClass().getName().equals("unnamed.SignInProgressScreen")); i++) {
			Thread.sleep(100); // the service's row comes with the profile
			row = Handset.call(services, "getFocusedChild", new Object[0]);
		}
		// The service starts off.
		assertEquals("Offline", text(row));
		for (int i = 0; i < 4; i++) {
			phone.press(Handset.DOWN); // Ann, My location, Services, ann.relay
		}
		phone.press(Handset.LEFT); // onto the badge
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // Online, the popup's first
		waitForStatus(row, "Online");
		// The badge follows the reported status.
		assertEquals("/images/status_button_online.png", Handset.field(Handset.field(row, "badge"), "source"));

		// FIRE reopens the popup; four moves down reach its last entry.
		phone.press(Handset.FIRE);
		for (int i = 0; i < 4; i++) {
			phone.press(Handset.DOWN);
		}
		phone.press(Handset.FIRE); // Offline, the popup's last
		waitForStatus(row, "Offline");
		assertEquals("/images/status_button_offline.png", Handset.field(Handset.field(row, "badge"), "source"));
	}

	private static String text(Object row) throws Exception {
		// Item 3 of the row holds its status text.
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(3)}), "label");
	}

	/**
	 * Polls up to 5 s, then asserts so a timeout reports the last text.
	 */
	private static void waitForStatus(Object row, String status) throws Exception {
		for (int i = 0; i < 50 && !status.equals(text(row)); i++) {
			Thread.sleep(100);
		}
		assertEquals(status, text(row));
	}
}
