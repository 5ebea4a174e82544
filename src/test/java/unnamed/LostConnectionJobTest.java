package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The server going away while signed in: the phone reconnects (ConnectionManager, up to 5 tries
 * 3 s apart) and signs in again when it is back; when it stays away, the error follows the last try.
 * Ann has an IM service and shows the contacts tab: the home tab's rows follow the reconnection
 * while hidden.
 */
public class LostConnectionJobTest {

	@Test
	public void reconnectsWhenTheServerIsBackAndShowsTheErrorWhenNot() throws Exception {
		// The relay sits between phone and server, so the test can cut and restore the link.
		Relay server = new Relay(Handset.startServer("/seed-service-contacts.txt"));
		Handset phone = Handset.start(server.port, new String[0]);
		phone.signIn("ann", "ann1");
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// Two RIGHTs show the contacts tab, so the home tab's rows are updated while hidden.
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);

		server.stop();
		// 4 s gives the phone time to notice the loss before the offline check.
		Thread.sleep(4000);
		assertFalse(((Boolean) Handset.call(context, "isOnline", new Object[0])).booleanValue());
		server.resume();
		Handset.waitUntil(context, "isOnline", new Object[0], 15000);

		server.stop();
		// 40 s covers 5 tries 3 s apart, plus each try's own wait for an answer.
		assertEquals("Error\nThe server did not answer in time. Please try again.", phone.waitForAlert(40000));
		// After the last try fails, the status falls back to the offline status.
		assertEquals(Handset.get(phone.app("PresenceStatus"), "offlineStatus"), Handset.call(context, "getStatus", new Object[0]));
	}
}
