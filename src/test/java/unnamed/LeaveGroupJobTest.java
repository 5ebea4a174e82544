package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

/**
 * Ann (the handset) leaves lobby from its row's badge in the groups tab, confirming: the row goes
 * (the tab shows that there are no groups) and Ben (a protocol client), a member, sees her leave.
 * Ben stays her contact: a message from him then shows under his name.
 */
public class LeaveGroupJobTest {

	@Test
	public void leftGroupGoesFromTheList() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		Long lobby = new Long(1005);
		// Wait until Ben sees 3 members in lobby. The later drop to 2 can then only be Ann
		// leaving.
		for (int i = 0; i < 100 && ((Integer) Handset.call(ben, "members", new Object[] {lobby})).intValue() != 3; i++) {
			Thread.sleep(100);
		}
		phone.press(Handset.LEFT); // groups
		Object groups = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object model = Handset.field(groups, "groupsModel");
		// LEFT moves from lobby's row to its badge. The first FIRE asks, and the second confirms.
		phone.press(Handset.LEFT); // lobby's badge
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // confirm
		for (int i = 0; i < 50 && ((Integer) Handset.call(model, "getChildCount", new Object[0])).intValue() != 1
				|| ((Object[]) Handset.call(model, "getChildren", new Object[0]))[0].getClass().getSimpleName().equals("ScreenState"); i++) {
			Thread.sleep(100);
		}
		Object empty = ((Object[]) Handset.call(model, "getChildren", new Object[0]))[0];
		assertEquals("ImageTextItem", empty.getClass().getSimpleName()); // "You are not in any group."
		// The placeholder must be laid out with a height, not just added.
		assertTrue(((Integer) Handset.call(empty, "getHeight", new Object[0])).intValue() > 0);
		// Only the list itself stays in items; lobby's own screen was removed with the group.
		assertEquals(1, ((Vector) Handset.field(groups, "items")).size()); // the list only: lobby's screen went
		// No row remains keyed by a group.
		assertEquals(0, ((Hashtable) Handset.field(model, "itemsByGroup")).size());
		Object registry = Handset.call(phone.app("ChatRoomRegistry"), "getInstance", new Object[0]);
		// The registry no longer holds lobby after leaving.
		assertEquals(null, Handset.call(registry, "getGroup", new Object[] {lobby}));
		for (int i = 0; i < 100 && ((Integer) Handset.call(ben, "members", new Object[] {lobby})).intValue() != 2; i++) {
			Thread.sleep(100);
		}
		// Ben's member count falling from 3 to 2 is Ann's leave reaching the group.
		assertEquals(2, ((Integer) Handset.call(ben, "members", new Object[] {lobby})).intValue());

		// Ben, her contact, is kept: his message shows under his name in her chats tab
		Handset.call(ben, "send", new Object[] {new Long(1001), "ping one"});
		phone.press(Handset.RIGHT);
		// Two RIGHTs from the groups tab reach the chats tab.
		phone.press(Handset.RIGHT); // chats
		Object tabs = Handset.get(phone.panel(), "tabBar");
		Object form = Handset.field(Handset.call(tabs, "getFocusedChild", new Object[0]), "content");
		Object row = null;
		// Wait up to 10 s for the top row to be a message row. row keeps the last child read.
		for (int i = 0; i < 100 && !(row = ((Object[]) Handset.call(form, "getChildren", new Object[0]))[0]).getClass().getName().equals("unnamed.MessageItem"); i++) {
			Thread.sleep(100);
		}
		assertEquals("Ben", Handset.call(Handset.field(row, "conversation"), "getName", new Object[0]));
		// Ben (1002) is still a personal contact after Ann left the group they shared.
		assertEquals(Boolean.TRUE, Handset.call(Handset.call(Handset.call(phone.app("ChatManager"), "getInstance", new Object[0]),
				"getContact", new Object[] {new Long(1002)}), "isPersonalContact", new Object[0]));
	}
}
