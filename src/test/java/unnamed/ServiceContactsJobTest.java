package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * An IM service's contacts and messages: Ann (the handset) turns her Relay service on and finds
 * its contact Dave in her contacts tab; Ben (a protocol client) asks on his own Relay service to
 * be her contact there (BRIDGE CONTACT ADD), Ann accepts the request row (BRIDGE CONTACT ADD
 * RESP), and texts go both ways over the service (BRIDGE MESG).
 */
public class ServiceContactsJobTest {

	@Test
	public void aServiceContactIsAcceptedAndTextsGoBothWays() throws Exception {
		int port = Handset.startServer("/seed-service-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object services = Handset.field(Handset.find(phone.panel(), "unnamed.HomeScreen"), "servicesList");
		for (int i = 0; i < 50 && Handset.find(services, "unnamed.SignInProgressScreen") == null; i++) {
			Thread.sleep(100); // the service's row comes with the profile
		}
		for (int i = 0; i < 4; i++) {
			phone.press(Handset.DOWN); // Ann, My location, Services, ann.relay
		}
		// Onto the row's badge, then FIRE opens the status popup.
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE);
		phone.press(Handset.FIRE); // Online
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		// Ben turns on the same service, 1007.
		Handset.call(ben, "bridgeOn", new Object[] {new Long(1007)});
		// Gives the service time to come on before the request.
		Thread.sleep(500);
		Handset.call(ben, "addOnBridge", new Object[] {new Long(1007), "ann.relay"});

		phone.press(Handset.RIGHT); // off the badge
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT); // the contacts tab
		Object list = Handset.field(Handset.find(phone.panel(), "unnamed.ContactList"), "list");
		// Dave is focused first, before the request row arrives.
		assertEquals("Dave (outside)", name(Handset.call(list, "getFocusedChild", new Object[0])));
		// Waits up to 5 s for the request row, the list's second row.
		for (int i = 0; i < 50 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() < 2; i++) {
			Thread.sleep(100);
		}
		// At most four presses; stops as soon as ben.relay is focused.
		for (int i = 0; i < 4 && !"ben.relay".equals(name(Handset.call(list, "getFocusedChild", new Object[0]))); i++) {
			phone.press(i < 2 ? Handset.DOWN : Handset.UP); // the request row: below Dave, or above
		}
		phone.press(Handset.FIRE); // the request row
		phone.waitForAlert(3000);
		phone.press(Handset.FIRE); // Accept
		// The focused row's contact; polled up to 5 s until the acceptance makes it a personal
		// contact.
		Object contact = Handset.field(Handset.call(list, "getFocusedChild", new Object[0]), "contact");
		for (int i = 0; i < 50 && !Boolean.TRUE.equals(Handset.call(contact, "isPersonalContact", new Object[0])); i++) {
			Thread.sleep(100);
		}

		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		phone.type("hi ben");
		phone.press(Handset.SOFT_LEFT); // Send
		// The service 1007, and Ann's id and name on its network.
		Object[] ann = {new Long(1007), new Long(1004), "ann.relay"};
		for (int i = 0; i < 100 && Handset.call(ben, "receivedOnBridge", ann) == null; i++) {
			Thread.sleep(100);
		}
		// Capitalised on sending, as in a private chat.
		assertEquals("Hi ben", Handset.call(ben, "receivedOnBridge", ann));
		Handset.call(ben, "sendOnBridge", new Object[] {new Long(1007), new Long(1004), "ann.relay", "hi ann"});
		Object history = Handset.get(Handset.get(chat, "historyPanel"), "content");
		for (int i = 0; i < 100 && ((Integer) Handset.call(history, "getChildCount", new Object[0])).intValue() < 2; i++) {
			Thread.sleep(100);
		}
		Object[] blocks = (Object[]) Handset.call(history, "getChildren", new Object[0]);
		// The second block is Ben's answer.
		Object his = ((Object[]) Handset.call(blocks[1], "getChildren", new Object[0]))[0];
		assertEquals("hi ann", Handset.field(his, "bodyText"));
		assertEquals("ben.relay", Handset.field(his, "senderName"));
	}

	/** A service contact is one contact: equal to its copy, and found where a message stored it. */
	@Test
	public void aServiceContactIsOneContact() throws Exception {
		// Two copies built from the same values are equal.
		assertEquals(new BridgeContact(2001, "dave", 7), new BridgeContact(2001, "dave", 7));
		ContactCache cache = ContactCache.getInstance();
		// findById and findExisting must both give back this stored instance.
		Contact erin = cache.put(cache.getOrCreateContact(2002, 7, "erin")); // she wrote first
		assertSame(erin, cache.findById(2002, 7));
		assertSame(erin, cache.findExisting(new BridgeContact(2002, "erin", 7)));
	}

	private static String name(Object row) throws Exception {
		// Item 1 of a contact row holds its name.
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(1)}), "label");
	}
}
