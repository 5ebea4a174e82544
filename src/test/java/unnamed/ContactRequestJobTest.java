package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Contact requests reach Ann (the handset) as "new contact" rows in her contacts tab: she
 * accepts Cat's (both are contacts then) and declines Eve's (the row goes, nobody is a contact,
 * and the keys reach the rows left).
 */
public class ContactRequestJobTest {

	/**
	 * Polls up to 10 s for the list to hold count rows. The assert then fails with both numbers if
	 * it never does.
	 */
	private static Object[] rows(Object list, int count) throws Exception {
		for (int i = 0; i < 100 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() != count; i++) {
			Thread.sleep(100);
		}
		assertEquals(new Integer(count), Handset.call(list, "getChildCount", new Object[0]));
		return (Object[]) Handset.call(list, "getChildren", new Object[0]);
	}

	private static String name(Object row) throws Exception {
		return (String) Handset.call(Handset.call(row, "getContact", new Object[0]), "getName", new Object[0]);
	}

	@Test
	public void newContactRowsAreAcceptedOrDeclined() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		// The tab bar's first child holds the contacts list.
		Object link = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object list = Handset.field(((Object[]) Handset.call(link, "getChildren", new Object[0]))[0], "list");
		rows(list, 2); // Ben and Dan
		Object cat = Handset.otherPhoneOnline(port, "cat", "cat1");
		Handset.call(cat, "addContact", new Object[] {"ann"});
		Object[] rows = rows(list, 3);
		// Online rows come first, so Cat's new-contact row leads while Ben and Dan are signed out.
		assertEquals("Cat", name(rows[0])); // the online first
		phone.press(Handset.UP);
		phone.press(Handset.UP);
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // accept
		Handset.waitUntil(cat, "isContact", new Object[] {new Long(1001)}, 5000);
		// After the accept, the rows are read afresh rather than reused.
		rows = rows(list, 3);
		assertEquals("Cat", name(rows[0]));
		assertEquals(Boolean.TRUE, Handset.call(Handset.call(rows[0], "getContact", new Object[0]), "isPersonalContact", new Object[0]));

		Object eve = Handset.otherPhoneOnline(port, "eve", "eve1");
		Handset.call(eve, "addContact", new Object[] {"ann"});
		rows = rows(list, 4);
		// Cat, now accepted, keeps the top; Eve's request row comes next as the other one online.
		assertEquals("Eve", name(rows[1])); // Cat, Eve (online), Ben, Dan
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE); // decline
		rows = rows(list, 3);
		assertEquals(Boolean.FALSE, Handset.call(eve, "isContact", new Object[] {new Long(1001)}));
		// rows holds the three left. DOWN has to move the focus to the second, so the declined row
		// no longer takes the keys.
		phone.press(Handset.DOWN); // the keys still reach the rows left
		assertEquals(rows[1], Handset.call(list, "getFocusedChild", new Object[0]));
	}
}
