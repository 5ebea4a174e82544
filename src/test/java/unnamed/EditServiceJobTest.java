package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Editing an IM service from its home row: the identity screen takes the service's nickname and
 * status text (BRIDGE UPDATE, SUB PROFILE UPDATE) and the row shows them; its remove button asks
 * for confirmation and then takes the service away.
 */
public class EditServiceJobTest {

	@Test
	public void nicknameAndStatusChangeThenTheServiceIsRemoved() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-services.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		Object services = Handset.field(Handset.find(phone.panel(), "unnamed.HomeScreen"), "servicesList");
		Object row = Handset.call(services, "getFocusedChild", new Object[0]);
		// Polls up to 5 s for the service's row; row is kept to check its labels later.
		for (int i = 0; i < 50 && (row == null || !row.getClass().getName().equals("unnamed.SignInProgressScreen")); i++) {
			Thread.sleep(100); // the service's row comes with the profile
			row = Handset.call(services, "getFocusedChild", new Object[0]);
		}
		for (int i = 0; i < 4; i++) {
			phone.press(Handset.DOWN); // Ann, My location, Services, ann.relay
		}
		phone.press(Handset.FIRE);
		phone.waitForPanel("IdentityScreen", 5000);
		// One Clear for each letter of the current nickname "ann.relay" empties the field before
		// typing.
		for (int i = 0; i < "ann.relay".length(); i++) {
			phone.press(Handset.SOFT_RIGHT); // Clear
		}
		phone.type("annie");
		phone.press(Handset.DOWN);
		phone.type("at work");
		phone.press(Handset.SOFT_LEFT); // OK
		phone.waitForPanel("MainMenu", 5000);
		assertEquals("annie", item(row, 1));
		// The row's second line joins the service name and the status text with " - ".
		assertEquals("ann.relay - at work", item(row, 2));

		// The focus is still on the service's row, so FIRE opens it again.
		phone.press(Handset.FIRE);
		phone.waitForPanel("IdentityScreen", 5000);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN); // the remove button
		phone.press(Handset.FIRE);
		assertTrue(phone.waitForAlert(3000).indexOf("Remove this service") >= 0);
		phone.press(Handset.FIRE); // Accept
		phone.waitForPanel("MainMenu", 5000);
		Object list = Handset.field(Handset.call(phone.app("AppContext"), "getInstance", new Object[0]), "bridgeList");
		// The app's bridge list is empty after the remove.
		assertEquals(0, ((Object[]) Handset.call(list, "getItems", new Object[0])).length);
		Object[] rows = (Object[]) Handset.call(services, "getChildren", new Object[0]);
		for (int i = 0; i < rows.length; i++) {
			// No row of the services list is a service row any more.
			assertTrue(!rows[i].getClass().getName().equals("unnamed.SignInProgressScreen"));
		}
	}

	private static String item(Object row, int index) throws Exception {
		return (String) Handset.field(Handset.call(row, "getItem", new Object[] {new Integer(index)}), "label");
	}
}
