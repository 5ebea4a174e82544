package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A service of a type the client can't handle (one the server's supported_services leaves out):
 * signing in tells the user so (UnsupportedBridgeAlert) and the service gets no home row.
 */
public class UnsupportedServiceJobTest {

	@Test
	public void aServiceOfAnUnknownTypeIsReportedAndNotShown() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-service-retired.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		assertTrue(phone.waitForAlert(5000).indexOf("not supported") >= 0);
		Object list = Handset.field(Handset.call(phone.app("AppContext"), "getInstance", new Object[0]), "bridgeList");
		// The unsupported service is kept out of the bridge list altogether.
		assertEquals(0, ((Object[]) Handset.call(list, "getItems", new Object[0])).length);
		Object[] rows = (Object[]) Handset.call(Handset.field(Handset.find(phone.panel(), "unnamed.HomeScreen"),
				"servicesList"), "getChildren", new Object[0]);
		// Other rows may stay. A SignInProgressScreen row would mean the service is shown on the
		// home screen.
		for (int i = 0; i < rows.length; i++) {
			assertTrue(!rows[i].getClass().getName().equals("unnamed.SignInProgressScreen"));
		}
	}
}
