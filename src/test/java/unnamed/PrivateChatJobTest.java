package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A private conversation as a user has it: Ann (the handset) opens Ben from her contacts, types a
 * message and sends it; Ben (a protocol client) answers with a text of more than 512 bytes, which
 * the server relays in parts. Both show up in Ann's chat as bubbles, in order, with their times.
 */
public class PrivateChatJobTest {

	@Test
	public void textGoesBothWaysAndShowsAsBubblesInOrder() throws Exception {
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		// Ben signs in after Ann is on.
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		// Typed in lower case; Ben gets "Hi ben" with the first letter raised.
		phone.type("hi ben");
		phone.press(Handset.SOFT_LEFT);
		for (int i = 0; i < 100 && Handset.call(ben, "received", new Object[] {new Long(1001)}) == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("Hi ben", Handset.call(ben, "received", new Object[] {new Long(1001)}));

		StringBuffer answer = new StringBuffer();
		// "Grüße " is 8 UTF-8 bytes (ü and ß take two each), plus the number and a space: 10 × 10
		// + 50 × 11 = 650 bytes.
		for (int i = 0; i < 60; i++) {
			answer.append("Grüße ").append(i).append(' ');
		}
		// Makes sure the text is really long enough to be relayed in parts.
		assertTrue(answer.toString().getBytes("UTF-8").length > 512);
		Handset.call(ben, "send", new Object[] {new Long(1001), answer.toString()});
		Object history = Handset.get(Handset.get(chat, "historyPanel"), "content");
		// Polls up to 10 s until both blocks are there.
		for (int i = 0; i < 100 && ((Integer) Handset.call(history, "getChildCount", new Object[0])).intValue() < 2; i++) {
			Thread.sleep(100);
		}
		Object[] blocks = (Object[]) Handset.call(history, "getChildren", new Object[0]);
		assertEquals(2, blocks.length);
		Object mine = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		Object his = ((Object[]) Handset.call(blocks[1], "getChildren", new Object[0]))[0];
		assertEquals("Hi ben", Handset.field(mine, "bodyText"));
		assertEquals("Ann", Handset.field(mine, "senderName"));
		// The whole text, joined again from its parts.
		assertEquals(answer.toString(), Handset.field(his, "bodyText"));
		assertEquals("Ben", Handset.field(his, "senderName"));
		// a delivered or complete bubble shows its time as its status
		assertTrue(((String) Handset.field(mine, "statusText")).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(((String) Handset.field(his, "statusText")).matches("\\d\\d:\\d\\d:\\d\\d"));
	}
}
