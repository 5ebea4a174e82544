package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Ann (the handset) adds Cat from the contacts tab's add command: an empty name is refused with
 * an alert, "cat" sends the request. Cat (a protocol client) gets it and accepts, and both now
 * have each other as contacts: Cat's row shows in Ann's contacts tab.
 */
public class AddContactJobTest {

	@Test
	public void addedUserAcceptsAndShowsInTheContactsTab() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object cat = Handset.otherPhone();
		Handset.call(cat, "signIn", new Object[] {String.valueOf(port), "cat", "cat1"});
		// Two steps right reach the contacts tab, whose right soft key is add contact.
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.SOFT_RIGHT); // add contact
		Object screen = phone.waitForPanel("AddContactScreen", 5000);
		// OK with the name still empty should be refused with an alert.
		phone.press(Handset.SOFT_LEFT);
		Object layer = Handset.call(screen, "getLayer", new Object[] {new Integer(0), Boolean.FALSE});
		assertTrue(Handset.get(screen, "currentLayer") != layer); // the alert over the screen
		// FIRE dismisses the alert before the name is typed.
		phone.press(Handset.FIRE);
		phone.type("cat");
		phone.press(Handset.SOFT_LEFT);
		phone.waitForPanel("MainMenu", 5000);

		boolean answered = false;
		// Cat gets the request from Ann (1001) some time later, so answering is retried every 100
		// ms for up to ten seconds.
		for (int i = 0; i < 100 && !answered; i++) {
			Thread.sleep(100);
			answered = Boolean.TRUE.equals(Handset.call(cat, "answerRequest", new Object[] {new Long(1001), Boolean.TRUE}));
		}
		assertTrue(answered);
		Object link = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object list = Handset.field(((Object[]) Handset.call(link, "getChildren", new Object[0]))[0], "list");
		// The list fills in after the acceptance, so this waits up to ten seconds for three rows.
		for (int i = 0; i < 100 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() != 3; i++) {
			Thread.sleep(100);
		}
		Object[] rows = (Object[]) Handset.call(list, "getChildren", new Object[0]);
		assertEquals("Cat", Handset.call(Handset.call(rows[0] /* the online first */, "getContact", new Object[0]), "getName", new Object[0]));
		// The contact holds both ways: Ann is also on Cat's side.
		assertEquals(Boolean.TRUE, Handset.call(cat, "isContact", new Object[] {new Long(1001)}));
	}
}
