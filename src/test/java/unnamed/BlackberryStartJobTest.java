package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * BlackberryMain4_2 with the BlackBerry stand-ins, used as on a BlackBerry: the vendor is detected
 * as BlackBerry, signing in goes over TextNodeFactory's socket transport, the BlackBerry location
 * source is registered, and a message goes each way with Ben (a protocol client), sent with the
 * device's Menu key (PlatformContext's key listener opens the menu with "Send").
 */
public class BlackberryStartJobTest {

	@Test
	public void signsInAndTextGoesBothWaysWithTheMenuKey() throws Exception {
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start("com.melmelia.palringo.main.blackberry.BlackberryMain4_2", new String[] {"rim"}, port, new String[0]);
		Object profile = Handset.call(phone.app("DeviceDetector"), "getProfile", new Object[0]);
		// The vendor is expected exactly as "Blackberry".
		assertEquals("Blackberry", String.valueOf(Handset.get(profile, "vendor")));
		phone.signIn("ann", "ann1"); // the left soft key opens the menu with "Sign in"; FIRE picks it
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);
		// On this start, the context's pollTask is MainScreen, the BlackBerry location source.
		assertEquals("unnamed.MainScreen", Handset.field(context, "pollTask").getClass().getName());
		// The app's layer must be the socket transport, TextNodeFactory.
		assertEquals("unnamed.TextNodeFactory", Handset.field(Handset.field(phone.midlet, "app"), "layer").getClass().getName());

		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		// Two steps right and FIRE open the chat with Ben.
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		phone.type("hi ben");
		phone.deviceKey(Handset.BLACKBERRY_MENU); // the device's Menu key, through PlatformContext's key listener
		phone.press(Handset.FIRE); // "Send", the menu's one entry
		// Ben receives from Ann (1001) asynchronously, so this polls for up to ten seconds.
		for (int i = 0; i < 100 && Handset.call(ben, "received", new Object[] {new Long(1001)}) == null; i++) {
			Thread.sleep(100);
		}
		// Ben gets the text with its first letter in capitals.
		assertEquals("Hi ben", Handset.call(ben, "received", new Object[] {new Long(1001)}));
		Handset.call(ben, "send", new Object[] {new Long(1001), "hello ann"});
		Object history = Handset.get(Handset.get(chat, "historyPanel"), "content");
		// The history holds two blocks once Ben's reply arrives: Ann's message and his.
		for (int i = 0; i < 100 && ((Integer) Handset.call(history, "getChildCount", new Object[0])).intValue() < 2; i++) {
			Thread.sleep(100);
		}
		Object[] blocks = (Object[]) Handset.call(history, "getChildren", new Object[0]);
		// The second block is Ben's reply.
		assertEquals("hello ann", Handset.field(((Object[]) Handset.call(blocks[1], "getChildren", new Object[0]))[0], "bodyText"));
	}
}
