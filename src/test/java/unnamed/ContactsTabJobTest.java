package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The contacts tab lists Ann's contacts (not Cat, who only shares a group with her) with their
 * presence, the online first: Dan, signed in, before Ben, signed out. The badge on Dan's row opens
 * his profile: name, status, id and the delete section.
 */
public class ContactsTabJobTest {

	/**
	 * The text shown by one of the profile's labelled fields, given by its field name.
	 */
	private static String value(Object profile, String label) throws Exception {
		return (String) Handset.call(Handset.field(Handset.field(profile, label), "value"), "getText", new Object[0]);
	}

	@Test
	public void contactsInPresenceOrderAndAProfile() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		// Dan signs in before Ann, so he is online when her contacts load.
		Object dan = Handset.otherPhone();
		Handset.call(dan, "signIn", new Object[] {String.valueOf(port), "dan", "dan1"});
		phone.signIn("ann", "ann1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		Object link = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object list = Handset.field(((Object[]) Handset.call(link, "getChildren", new Object[0]))[0], "list");
		// Polls up to 5 s for exactly two rows: Cat, who only shares a group, must not make a
		// third.
		for (int i = 0; i < 50 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() != 2; i++) {
			Thread.sleep(100);
		}
		assertEquals(new Integer(2), Handset.call(list, "getChildCount", new Object[0]));
		Object[] rows = (Object[]) Handset.call(list, "getChildren", new Object[0]);
		assertEquals("Dan", Handset.call(Handset.call(rows[0], "getContact", new Object[0]), "getName", new Object[0]));
		// Item 2 is the presence line: "Online" for Dan, and Ben's status text while he is signed
		// out.
		assertEquals("Online", Handset.field(Handset.call(rows[0], "getItem", new Object[] {new Integer(2)}), "label"));
		assertEquals("Ben", Handset.call(Handset.call(rows[1], "getContact", new Object[0]), "getName", new Object[0]));
		assertEquals("Working from home", Handset.field(Handset.call(rows[1], "getItem", new Object[] {new Integer(2)}), "label"));

		phone.press(Handset.LEFT); // the badge of the first row
		phone.press(Handset.FIRE);
		Object profile = phone.waitForPanel("ProfilePanel", 5000);
		assertEquals("Dan", value(profile, "nameLabel"));
		assertEquals("1004", value(profile, "idLabel"));
		Object area = Handset.field(profile, "contentArea");
		// A contact's profile has the delete section; the role selector, used on group members'
		// profiles, is left out.
		assertEquals(Boolean.TRUE, Handset.call(area, "contains", new Object[] {Handset.field(profile, "deleteButton")}));
		assertEquals(Boolean.FALSE, Handset.call(area, "contains", new Object[] {Handset.field(profile, "roleSelector")}));
	}
}
