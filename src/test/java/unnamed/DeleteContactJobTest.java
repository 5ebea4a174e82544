package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Ann (the handset) deletes Ben from his profile (the delete section, then the confirmation):
 * his row leaves her contacts tab, the keys reach the row left, and Ben (a protocol client) no
 * longer has her as a contact.
 */
public class DeleteContactJobTest {

	@Test
	public void deletedContactIsGoneOnBothSides() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		// Waits up to 10 s for Ben's side to hold the contact, so the removal check at the end
		// starts from true.
		Handset.waitUntil(ben, "isContact", new Object[] {new Long(1001)}, 10000);
		// Ben signed in shows first in the contacts tab
		Object benOnAnns = Handset.call(Handset.call(phone.app("ChatManager"), "getInstance", new Object[0]), "getContact", new Object[] {new Long(1002)});
		// Online rows sort first, and benRow below is taken as the first child, so Ben must be
		// seen online here.
		Handset.waitUntil(benOnAnns, "isOnline", new Object[0], 5000);
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		Object link = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object list = Handset.field(((Object[]) Handset.call(link, "getChildren", new Object[0]))[0], "list");
		Object benRow = ((Object[]) Handset.call(list, "getChildren", new Object[0]))[0];
		// Up to three UP presses bring the focus to Ben's row.
		for (int i = 0; i < 3 && Handset.call(list, "getFocusedChild", new Object[0]) != benRow; i++) {
			phone.press(Handset.UP);
		}
		phone.press(Handset.LEFT); // the badge of Ben's row
		phone.press(Handset.FIRE);
		Object profile = phone.waitForPanel("ProfilePanel", 5000);
		Object area = Handset.field(profile, "contentArea");
		Object delete = Handset.field(profile, "deleteButton");
		// Up to ten DOWN presses reach the delete section.
		for (int i = 0; i < 10 && Handset.call(area, "getFocusedChild", new Object[0]) != delete; i++) {
			phone.press(Handset.DOWN);
		}
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // confirm
		phone.waitForPanel("MainMenu", 5000);
		// Polls up to 5 s for the list to drop to one row.
		for (int i = 0; i < 50 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() != 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(new Integer(1), Handset.call(list, "getChildCount", new Object[0]));
		Object danRow = ((Object[]) Handset.call(list, "getChildren", new Object[0]))[0];
		assertEquals("Dan", Handset.call(Handset.call(danRow, "getContact", new Object[0]), "getName", new Object[0]));
		// DOWN on the only row keeps the focus there, so the focus does not stay with the removed
		// row.
		phone.press(Handset.DOWN); // the keys still reach the rows left
		assertEquals(danRow, Handset.call(list, "getFocusedChild", new Object[0]));
		// Ben's side learns of the deletion through the server after Ann's side, so it is polled
		// for up to 5 s.
		for (int i = 0; i < 50 && Boolean.TRUE.equals(Handset.call(ben, "isContact", new Object[] {new Long(1001)})); i++) {
			Thread.sleep(100);
		}
		assertEquals(Boolean.FALSE, Handset.call(ben, "isContact", new Object[] {new Long(1001)}));
	}
}
