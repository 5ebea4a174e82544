/*
 * Drives a group chat from end to end between the handset (Ann) and protocol clients loaded in
 * their own class loaders. The clients are polled through await until they agree with what Ann
 * did, and the count on Ann's group row is polled the same way. The steps keep their order: Ben
 * and Cat must see all three members before Ann writes, and Dan must be online before he joins.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A group chat: Ann (the handset) opens lobby's chat from its member list (the group's own row)
 * and writes; Ben and Cat (protocol clients), members, get it. Ben answers and his text shows in
 * Ann's open chat. Dan joins and leaves lobby, which Ann's group row counts.
 */
public class GroupChatJobTest {

	private static void await(Object phone, String method, Object arg, Object expected) throws Exception {
		// Polls up to 100 times, 100 ms apart (about 10 s), then asserts, so a failure shows the
		// last value; expected must not be null.
		for (int i = 0; i < 100 && !expected.equals(Handset.call(phone, method, new Object[] {arg})); i++) {
			Thread.sleep(100);
		}
		assertEquals(expected, Handset.call(phone, method, new Object[] {arg}));
	}

	private static String members(Object row) throws Exception {
		// Item 3 of a group row is its member count label, such as "3 members".
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(3)}), "label");
	}

	@Test
	public void messagesReachEveryMemberAndMembersComeAndGo() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Long lobby = new Long(1005);
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		Object cat = Handset.otherPhone();
		Handset.call(cat, "signIn", new Object[] {String.valueOf(port), "cat", "cat1"});
		await(ben, "members", lobby, new Integer(3));
		await(cat, "members", lobby, new Integer(3));
		phone.press(Handset.LEFT); // groups
		// The row is taken before the chat opens and read again later, because the same widget is
		// updated as members come and go.
		Object groups = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object row = ((Object[]) Handset.call(Handset.field(groups, "groupsModel"), "getChildren", new Object[0]))[0];
		phone.press(Handset.FIRE); // lobby's members
		// The first FIRE opens the member list; the second acts on the group's own row, the first
		// in the list, which opens its chat.
		phone.press(Handset.FIRE); // the group's own row: its chat
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		phone.type("hi all");
		phone.press(Handset.SOFT_LEFT);
		await(ben, "groupTexts", lobby, "Hi all\n");
		await(cat, "groupTexts", lobby, "Hi all\n");

		Handset.call(ben, "sendToGroup", new Object[] {lobby, "hello ann"});
		Object history = Handset.get(Handset.get(chat, "historyPanel"), "content");
		// The history must reach two blocks: Ann's own message, then Ben's reply, which is
		// blocks[1]. Its private bubble texts are read through field.
		for (int i = 0; i < 100 && ((Integer) Handset.call(history, "getChildCount", new Object[0])).intValue() < 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(new Integer(2), Handset.call(history, "getChildCount", new Object[0]));
		Object[] blocks = (Object[]) Handset.call(history, "getChildren", new Object[0]);
		Object bubble = ((Object[]) Handset.call(blocks[1], "getChildren", new Object[0]))[0];
		assertEquals("hello ann", Handset.field(bubble, "bodyText"));
		assertEquals("Ben", Handset.field(bubble, "senderName"));

		Object dan = Handset.otherPhoneOnline(port, "dan", "dan1");
		Handset.call(dan, "joinGroup", new Object[] {"lobby"});
		// Dan joining takes the count from 3 to 4, and his leaving takes it back to 3.
		for (int i = 0; i < 100 && !"4 members".equals(members(row)); i++) {
			Thread.sleep(100);
		}
		assertEquals("4 members", members(row));
		await(dan, "members", lobby, new Integer(4)); // Dan's own phone has the group too
		Handset.call(dan, "leaveGroup", new Object[] {lobby});
		for (int i = 0; i < 100 && !"3 members".equals(members(row)); i++) {
			Thread.sleep(100);
		}
		assertEquals("3 members", members(row));
		// Once Dan has left, the app's registry holds no entry for user 1004 in lobby.
		assertTrue(Handset.call(Handset.call(Handset.call(phone.app("ChatRoomRegistry"), "getInstance", new Object[0]), "getGroup", new Object[] {lobby}), "findEntry", new Object[] {new Long(1004)}) == null);
	}
}
