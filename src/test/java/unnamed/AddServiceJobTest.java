package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Adding an IM service as a user would: the home tab's add-service key lists the server's service
 * types, OK brings the type's form from the server, an empty required field is refused, and the
 * filled form registers the service, which appears as a row on the home tab.
 */
public class AddServiceJobTest {

	@Test
	public void aRegisteredServiceBecomesAHomeRow() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-services.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		// Opens the add-service list and returns the service types shown in it.
		Object types = phone.addService();
		assertEquals("Relay", Handset.get(Handset.get(Handset.find(types, "unnamed.TrackItem"), "track"), "name"));
		phone.press(Handset.SOFT_RIGHT); // OK: the server sends Relay's fields
		phone.waitForPanel("ServiceFormScreen", 5000);
		// This fills the first field, the name; the password is left empty on purpose.
		phone.type("frank");
		phone.press(Handset.SOFT_LEFT); // OK with the password left empty
		// The alert text ends with the name of the missing field.
		assertTrue(phone.waitForAlert(3000).endsWith("Password"));
		// FIRE dismisses the alert, and DOWN moves to the password field.
		phone.press(Handset.FIRE);
		phone.press(Handset.DOWN);
		phone.type("pw12");
		phone.press(Handset.SOFT_LEFT);
		phone.waitForPanel("MainMenu", 5000);

		Object home = Handset.find(phone.panel(), "unnamed.HomeScreen");
		Object row = null;
		// The row appears only after the server confirms the registration, so the rows are polled
		// for up to five seconds.
		for (int i = 0; i < 50 && row == null; i++) {
			Thread.sleep(100);
			Object[] rows = (Object[]) Handset.call(Handset.field(home, "servicesList"), "getChildren", new Object[0]);
			for (int k = 0; k < rows.length; k++) {
				Object service = Handset.field(rows[k], "account");
				if (service != null && "frank".equals(Handset.call(service, "getName", new Object[0]))) row = rows[k];
			}
		}
		// Item 1 of the row carries the service's name as its label.
		assertEquals("frank", Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(1)}), "label"));
		assertTrue(((Integer) Handset.call(row, "getHeight", new Object[0])).intValue() > 0);
	}
}
