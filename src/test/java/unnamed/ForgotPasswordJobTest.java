package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Forgot password: the icon on the sign-in tab's password field asks the phone (the MIDlet's
 * platformRequest) to open the new-password web page; the app stays open.
 */
public class ForgotPasswordJobTest {

	@Test
	public void thePasswordIconOpensTheNewPasswordPage() throws Exception {
		// A Vector, whose methods are synchronized, since the emulator may report from another
		// thread.
		final Vector shown = new Vector();
		// MicroEmulator reports a platformRequest as an info message naming the URL
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable thrown) {
				shown.addElement(text);
			}
		});
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(5000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.press(Handset.DOWN); // the password field
		phone.press(Handset.RIGHT); // its icon
		phone.press(Handset.FIRE);
		// Polls up to 5 s for the message.
		for (int i = 0; i < 50 && shown.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("[MIDlet requests that the device handle the following URL: https://www.chat.example/new-password/]",
				shown.toString());
		// The platformRequest must not end the MIDlet.
		assertFalse(phone.ended());
	}
}
