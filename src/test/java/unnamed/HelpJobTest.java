package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Help from the main menu: the About text with its values filled in (name, version, vendor, platform, memory, FAQ). */
public class HelpJobTest {

	@Test
	public void helpShowsTheAboutTextFilledIn() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.SOFT_LEFT); // Menu: Sign out, Settings, Help, Exit
		// Two DOWNs from Sign out lead past Settings to Help.
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		String about = phone.waitForAlert(2000);
		// The test runs in the app's own process, so it reads the same property the About text
		// shows.
		String platform = System.getProperty("microedition.platform");
		assertTrue(about, about.startsWith("About\nChat Client 1.0.0 by Chat Client Developers. Platform: " + platform + ". Free memory: "));
		// (?s) lets .* cross the newline after the title; the memory figures vary from run to run,
		// so only digits are matched.
		assertTrue(about, about.matches("(?s).*Free memory: \\d+ of \\d+ bytes\\. Help and FAQ: http://www\\.messenger\\.example/faq/"));
	}
}
