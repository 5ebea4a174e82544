package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Adding a service when the server does not answer: 20 seconds after OK on a service type the
 * wait ends with the "did not answer in time" error, and no form is shown.
 */
public class ServiceTimeoutTest {

	@Test
	public void noAnswerToTheServiceTypeEndsInTheTimeoutError() throws Exception {
		Relay server = new Relay(Handset.startServer("/seed-services.txt"));
		Handset phone = Handset.start(server.port, new String[0]);
		phone.signIn("ann", "ann1");
		phone.addService();
		server.deaf = true;
		phone.press(Handset.SOFT_RIGHT); // OK: BRIDGE REGISTER, never heard
		// Fifteen seconds is short of the 20-second timeout, so no alert may show yet. The next
		// wait allows up to 25 seconds in all.
		Thread.sleep(15000);
		assertEquals(null, phone.alert());
		String alert = phone.waitForAlert(10000);
		assertTrue(alert.indexOf("did not answer in time") >= 0);
		assertEquals("unnamed.ServiceSyncScreen", phone.panel().getClass().getName());
	}
}
