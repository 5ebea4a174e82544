package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * The chats tab: Ben and Cat write to Ann while her handset shows the tab. Each conversation is a
 * row with its count of new messages and the tab carries the unread badge; the right soft key
 * marks all read, then offers to close all chats, which asks first and leaves the tab empty,
 * the closed rows let go.
 */
public class ChatsTabJobTest {

	/**
	 * Reads the rows of the focused tab's form afresh on each call, so the polls below see rows
	 * added since the last read.
	 */
	private static Object[] rows(Handset phone) throws Exception {
		Object tabs = Handset.get(phone.panel(), "tabBar");
		Object form = Handset.field(Handset.call(tabs, "getFocusedChild", new Object[0]), "content");
		return (Object[]) Handset.call(form, "getChildren", new Object[0]);
	}

	/**
	 * The label of the right soft key, or null when the overlay offers no right command.
	 */
	private static String rightKey(Handset phone) throws Exception {
		Object command = Handset.call(Handset.get(phone.panel(), "overlay"), "getRightCommand", new Object[0]);
		return command == null ? null : (String) Handset.call(command, "getLabel", new Object[0]);
	}

	@Test
	public void rowsCountNewMessagesAndAreMarkedReadThenClosed() throws Exception {
		int port = Handset.startServer("/seed-chat.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		// Onto the chats tab, so the messages arrive while it is shown.
		phone.press(Handset.RIGHT);
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		Object cat = Handset.otherPhoneOnline(port, "cat", "cat1");
		Handset.call(ben, "send", new Object[] {new Long(1001), "lunch?"});
		Handset.call(ben, "send", new Object[] {new Long(1001), "at one"});
		// Polls up to 10 s (100 × 100 ms) for Ben's row to count both messages. The class check
		// matters because the empty tab's row is an ImageTextItem. Cat writes only after this, so
		// Ben's row is the first.
		for (int i = 0; i < 100 && !("unnamed.MessageItem".equals(rows(phone)[0].getClass().getName()) && "2 new".equals(Handset.field(rows(phone)[0], "countText"))); i++) {
			Thread.sleep(100);
		}
		Handset.call(cat, "send", new Object[] {new Long(1001), "hi Ann"});
		for (int i = 0; i < 100 && !(rows(phone).length == 2 && "2 new".equals(Handset.field(rows(phone)[0], "countText"))
				&& "1 new".equals(Handset.field(rows(phone)[1], "countText"))); i++) {
			Thread.sleep(100);
		}
		// These row objects are kept so that, after the close, the same ones can be checked as let
		// go.
		Object[] rows = rows(phone);
		assertEquals(2, rows.length);
		assertEquals("2 new", Handset.field(rows[0], "countText"));
		assertEquals("at one", Handset.field(rows[0], "preview"));
		assertEquals("1 new", Handset.field(rows[1], "countText"));
		// The same array is checked again after the key press, so the tab bar has to update it in
		// place.
		boolean[] badges = (boolean[]) Handset.get(Handset.get(phone.panel(), "tabBar"), "badges");
		assertEquals(true, badges[1]);
		assertEquals("Mark chats as read", rightKey(phone));

		phone.press(Handset.SOFT_RIGHT);
		assertEquals("", Handset.field(rows[0], "countText"));
		assertEquals("", Handset.field(rows[1], "countText"));
		assertEquals(false, badges[1]);
		assertEquals("Close all chats", rightKey(phone));

		// This press only asks: both rows stay until FIRE confirms.
		phone.press(Handset.SOFT_RIGHT);
		assertEquals(2, rows(phone).length);
		phone.press(Handset.FIRE);
		assertEquals(1, rows(phone).length);
		// The one row left is the empty tab's ImageTextItem, not a chat row.
		assertEquals("unnamed.ImageTextItem", rows(phone)[0].getClass().getName());
		assertEquals(null, rightKey(phone));
		// closed rows are let go: out of the table, no longer told of their contact
		Object form = Handset.field(Handset.call(Handset.get(phone.panel(), "tabBar"), "getFocusedChild", new Object[0]), "content");
		assertEquals(0, ((Hashtable) Handset.field(form, "items")).size());
		assertFalse(((Vector) Handset.field(Handset.field(rows[0], "conversation"), "listeners")).contains(rows[0]));
	}
}
