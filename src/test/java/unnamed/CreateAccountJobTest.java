package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * Creating an account as a user would: the "New account" tab takes the e-mail and the password
 * twice from the keypad; "Create account" fetches a captcha picture (a URL packet through the chat
 * server) and shows it; the letters typed go with the registration. A password the server
 * refuses is corrected from the keys after the alert; the result's OK then fills the sign-in tab,
 * and the new account signs in.
 */
public class CreateAccountJobTest {

	/** Waits for the form's captcha picture and reads its letters from the stand-in's log. */
	private static String captcha(Object form, StringBuffer serverLog) throws Exception {
		// Polls up to 10 s for the picture. lastIndexOf takes the latest captcha line, so a second
		// call reads the new picture's letters.
		for (int i = 0; i < 100 && Handset.field(form, "captchaItem") == null; i++) {
			Thread.sleep(100);
		}
		synchronized (serverLog) {
			// the stand-in logs the text it drew: "captcha for key <stamp> is <text>"
			return serverLog.substring(serverLog.lastIndexOf("captcha for key ")).split("\\s+")[5];
		}
	}

	/** What the test's process prints from now on (the server stand-in's log among it). */
	private static StringBuffer captureOut() {
		// The same lock guards the appends and the read, so lastIndexOf and substring see one
		// state while the server prints.
		final StringBuffer serverLog = new StringBuffer();
		// Wraps the current System.out with autoflush. Only println(String) is logged; other print
		// calls pass through unrecorded.
		System.setOut(new PrintStream(System.out, true) {
			public void println(String line) {
				synchronized (serverLog) {
					serverLog.append(line).append('\n');
				}
				super.println(line);
			}
		});
		return serverLog;
	}

	/** The text field the focus leads to. */
	private static Object focused(Object widget) throws Exception {
		// Follows the focus chain down to a TextInput, or to the last widget with no focused
		// child, which need not be a text field.
		while (!widget.getClass().getName().equals("unnamed.TextInput") && Handset.call(widget, "getFocusedChild", new Object[0]) != null) {
			widget = Handset.call(widget, "getFocusedChild", new Object[0]);
		}
		return widget;
	}

	@Test
	public void theCaptchaAnswerCreatesAnAccountThatSignsIn() throws Exception {
		final StringBuffer serverLog = captureOut();
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(5000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.press(Handset.RIGHT); // from the e-mail field to its icon
		phone.press(Handset.RIGHT); // to the "New account" tab
		phone.press(Handset.DOWN); // from the Info button to the e-mail field
		phone.type("joe@x.com");
		phone.press(Handset.DOWN);
		phone.type("pa");
		phone.press(Handset.DOWN);
		phone.type("pa");
		phone.press(Handset.SOFT_LEFT); // Create account: the captcha picture comes
		Object panel = phone.panel();
		Object form = Handset.field(panel, "createAccountPanel");
		Object messages = Handset.get(phone.app("Messages"), "bundle");
		String captcha = captcha(form, serverLog);
		phone.press(Handset.SOFT_LEFT); // no letters yet: the form asks for them and focuses their field
		assertEquals(Handset.call(messages, "get", new Object[] {"alertTitleError"}) + "\n"
				+ Handset.call(messages, "get", new Object[] {"createAccountEnterCapchaText"}), phone.waitForAlert(5000));
		phone.press(Handset.FIRE);
		phone.press(-39); // the symbol key in the captcha field opens the symbol table
		phone.waitForPanel("OptionsMenu", 2000);
		phone.press(Handset.SOFT_RIGHT); // Back: the form again
		phone.waitForPanel("AccountPanel", 2000);
		phone.type(captcha);
		phone.press(Handset.SOFT_LEFT);
		// "pa" typed twice is refused by the server with this literal message, which does not come
		// from the bundle.
		assertEquals(Handset.call(messages, "get", new Object[] {"alertTitleError"}) + "\nThe password needs at least 4 characters.",
				phone.waitForAlert(10000));
		phone.press(Handset.FIRE); // OK: the captcha is gone and the keys reach the fields again
		phone.press(Handset.DOWN);
		// After the alert's OK and one DOWN, the keys go to the password field and then to its
		// confirmation.
		assertEquals(Handset.field(form, "passwordInput"), focused(form));
		phone.type("ss1");
		phone.press(Handset.DOWN);
		phone.type("ss1");
		phone.press(Handset.SOFT_LEFT); // a new picture
		captcha = captcha(form, serverLog);
		// Up to five DOWN presses reach the captcha field once the new picture is in the form.
		for (int i = 0; i < 5 && focused(form) != Handset.field(form, "captchaInput"); i++) {
			phone.press(Handset.DOWN);
		}
		phone.type(captcha);
		phone.press(Handset.SOFT_LEFT);
		assertEquals(Handset.call(messages, "get", new Object[] {"createAccountResultOK"}), phone.waitForAlert(10000));
		phone.press(Handset.FIRE); // OK: the sign-in tab, filled with the new account
		// Tab 0 is the sign-in tab, filled in by the result's OK.
		assertEquals(new Integer(0), Handset.call(Handset.get(panel, "tabs"), "getSelectedIndex", new Object[0]));
		phone.press(Handset.SOFT_LEFT); // Sign in
		// Waits up to 10 s for the session to be online before expecting the main menu.
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		Handset.waitUntil(context, "isOnline", new Object[0], 10000);
		phone.waitForPanel("MainMenu", 5000);
		assertEquals("joe", Handset.call(Handset.call(context, "getCurrentContact", new Object[0]), "getNick", new Object[0]));
	}

	@Test
	public void aPasswordWithSignsAndSpacesIsRegisteredWhole() throws Exception {
		final StringBuffer serverLog = captureOut();
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.waitForAlert(5000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT); // the "New account" tab
		phone.press(Handset.DOWN);
		phone.type("kim@x.com");
		Object form = Handset.field(phone.panel(), "createAccountPanel");
		// signs the keypad has no key for, as a phone with a full keyboard types them
		Handset.call(Handset.field(form, "passwordInput"), "setText", new Object[] {"p&ss=1 +"});
		Handset.call(Handset.field(form, "confirmInput"), "setText", new Object[] {"p&ss=1 +"});
		phone.press(Handset.SOFT_LEFT);
		String captcha = captcha(form, serverLog);
		phone.press(Handset.SOFT_LEFT); // the form asks for the letters and focuses their field
		phone.waitForAlert(5000);
		phone.press(Handset.FIRE);
		phone.type(captcha);
		phone.press(Handset.SOFT_LEFT);
		Object messages = Handset.get(phone.app("Messages"), "bundle");
		assertEquals(Handset.call(messages, "get", new Object[] {"createAccountResultOK"}), phone.waitForAlert(10000));
		// Signing in from another client with the exact password shows it was registered whole.
		// Unescaped in a form-encoded body, "&" and "=" would split it and "+" would read as a
		// space.
		Handset.otherPhoneOnline(port, "kim@x.com", "p&ss=1 +");
	}

	@Test
	public void headerValuesAreReadWithOrWithoutASpace() throws Exception {
		// One header has no space after its colon, and one has an empty value.
		HttpResponse response = HttpClient.parseResponse(new ByteArrayInputStream(
				"HTTP/1.1 200 OK\r\nContent-Type:text/plain\r\nX-Note:\r\n\r\nOK 1".getBytes()));
		assertEquals("text/plain", response.getHeader("Content-Type"));
		// An empty value reads as "" rather than null.
		assertEquals("", response.getHeader("X-Note"));
	}
}
