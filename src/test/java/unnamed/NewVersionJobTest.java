package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The new-version notice: the server's AUTH offers client 1.1.0, the home tab shows the row, and
 * a tap on it shows "New version"; Update hands the download address to the phone and ends the app.
 */
public class NewVersionJobTest {

	@Test
	public void aNewerClientIsOfferedOnTheHomeTab() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-newversion.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		// Focus starts below the notice: UP reaches its section, and DOWN its row.
		phone.press(Handset.UP); // the "Version 1.1.0 is available." section
		phone.press(Handset.DOWN); // its row
		phone.press(Handset.FIRE);
		assertEquals("New version\nVersion 1.1.0 is available.", phone.waitForAlert(2000));
		phone.press(Handset.FIRE); // Update
		// The app must end within 3 s of Update.
		Handset.waitUntil(phone, "ended", new Object[0], 3000);
	}
}
