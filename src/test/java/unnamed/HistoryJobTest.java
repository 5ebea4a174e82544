package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * Older messages on demand: Ann wrote eight messages to Ben from another phone. On the handset her
 * conversation with Ben starts with the newest five from the server (MESG HIST); moving up past
 * the oldest bubble onto the history row and pressing it fetches the three before them, and the
 * loading indicator goes once the server has answered.
 */
public class HistoryJobTest {

	private static Object focused(Object widget) throws Exception {
		// Descends through focused children to the innermost focused widget.
		for (Object child; (child = Handset.call(widget, "getFocusedChild", new Object[0])) != null;) {
			widget = child;
		}
		return widget;
	}

	/** The texts of the chat's bubbles, top to bottom. */
	private static Vector bubbles(Object chat) throws Exception {
		Vector texts = new Vector();
		Object[] blocks = (Object[]) Handset.call(Handset.get(Handset.get(chat, "historyPanel"), "content"), "getChildren", new Object[0]);
		// Bubbles are flattened block by block, in order.
		for (int i = 0; i < blocks.length; i++) {
			Object[] inBlock = (Object[]) Handset.call(blocks[i], "getChildren", new Object[0]);
			for (int j = 0; j < inBlock.length; j++) {
				texts.addElement(Handset.field(inBlock[j], "bodyText"));
			}
		}
		return texts;
	}

	@Test
	public void movingUpPastTheOldestBubbleFetchesOlderMessages() throws Exception {
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		Object ann = Handset.otherPhoneOnline(port, "ann", "ann1");
		for (int i = 1; i <= 8; i++) {
			Handset.call(ann, "send", new Object[] {new Long(1002), "old " + i});
			Thread.sleep(50);
		}
		// The messages must be delivered before the handset signs in, so the server already holds
		// the history it sends.
		Handset.waitUntil(ann, "delivered", new Object[] {new Long(1002)}, 10000);
		Thread.sleep(500);

		phone.signIn("ann", "ann1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		for (int i = 0; i < 50 && bubbles(chat).size() < 5; i++) {
			Thread.sleep(100);
		}
		// Eight were sent and only the newest five come first: 4 to 8.
		assertEquals("[old 4, old 5, old 6, old 7, old 8]", bubbles(chat).toString());

		// Presses UP at most 10 times; each press moves up one bubble, and above the five comes
		// the history row, a Scrollbar.
		for (int i = 0; i < 10 && !focused(chat).getClass().getName().equals("unnamed.Scrollbar"); i++) {
			phone.press(Handset.UP);
		}
		assertEquals("unnamed.Scrollbar", focused(chat).getClass().getName());
		phone.press(Handset.FIRE);
		Object history = Handset.get(chat, "historyPanel");
		// Pressing the history row adds the three older messages, 1 to 3, above the rest, for 8 in
		// all.
		for (int i = 0; i < 50 && bubbles(chat).size() < 8; i++) {
			Thread.sleep(100);
		}
		assertEquals("[old 1, old 2, old 3, old 4, old 5, old 6, old 7, old 8]", bubbles(chat).toString());
		// loading can still be true once the bubbles show, so the test waits for it to clear
		// before checking.
		for (int i = 0; i < 50 && Boolean.TRUE.equals(Handset.get(history, "loading")); i++) {
			Thread.sleep(100);
		}
		assertEquals(Boolean.FALSE, Handset.get(history, "loading"));
		// The indicator must be gone as well once loading has ended.
		assertEquals(Boolean.FALSE, Handset.get(history, "indicatorShown"));
	}
}
