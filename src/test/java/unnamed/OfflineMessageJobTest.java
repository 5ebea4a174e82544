package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A message to a signed-out user: Ann (a protocol client) writes to Ben while he is away; the
 * server keeps it, and when Ben (the handset) signs in it is delivered (MESG STORED), waits in his
 * chats tab as one new message, and opens as a bubble.
 */
public class OfflineMessageJobTest {

	/**
	 * Follows focused children down to the innermost one; returns the widget itself when nothing
	 * inside it has focus.
	 */
	private static Object focused(Object widget) throws Exception {
		for (Object child; (child = Handset.call(widget, "getFocusedChild", new Object[0])) != null;) {
			widget = child;
		}
		return widget;
	}

	@Test
	public void messageToASignedOutUserArrivesAtHisNextSignIn() throws Exception {
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		Object ann = Handset.otherPhoneOnline(port, "ann", "ann1");
		Handset.call(ann, "send", new Object[] {new Long(1002), "call me when you are back"});
		// Ben signs in only once Ann's first message to him is acknowledged, so the server already
		// holds it.
		Handset.waitUntil(ann, "delivered", new Object[] {new Long(1002)}, 10000);

		phone.signIn("ben", "ben1");
		// Moves to the chats tab, where the stored message waits.
		phone.press(Handset.RIGHT);
		Object row = focused(phone.panel());
		// The row comes after sign-in; polls up to 5 s and re-reads the focus each time.
		for (int i = 0; i < 50 && !row.getClass().getName().equals("unnamed.MessageItem"); i++) {
			Thread.sleep(100);
			row = focused(phone.panel());
		}
		assertEquals("unnamed.MessageItem", row.getClass().getName());
		assertEquals("1 new", Handset.field(row, "countText"));
		assertEquals("call me when you are back", Handset.field(row, "preview"));

		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		Object[] blocks = (Object[]) Handset.call(Handset.get(Handset.get(chat, "historyPanel"), "content"), "getChildren", new Object[0]);
		// Exactly one block: the stored message shows once.
		assertEquals(1, blocks.length);
		Object bubble = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		assertEquals("call me when you are back", Handset.field(bubble, "bodyText"));
		assertEquals("Ann", Handset.field(bubble, "senderName"));
	}
}
