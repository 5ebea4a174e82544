package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The user name "devinfo" on the sign-in tab shows the phone's vendor and model and signs nobody in. */
public class DeviceInfoJobTest {

	@Test
	public void devinfoShowsTheVendorAndModel() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		// Typed into the user field focused after the welcome; no password is given.
		phone.type("devinfo");
		phone.press(Handset.SOFT_LEFT);
		Object profile = Handset.call(phone.app("DeviceDetector"), "getProfile", new Object[0]);
		// Title and vendor are split by "\n", vendor and model by "\r\n".
		assertEquals("Device Information\nVendor: " + Handset.get(profile, "vendor") + "\r\nModel: " + Handset.get(profile, "device"),
				phone.waitForAlert(2000));
		phone.press(Handset.FIRE);
		phone.waitForPanel("AccountPanel", 1000);
	}
}
