package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * On a Samsung handset (the platform a Samsung name, com.samsung.util there: the stand-in) the
 * native edit goes to the overlay edit field over the app (InputController); the text typed there
 * comes back to the field.
 */
public class SamsungInputJobTest {

	@Test
	public void theOverlayEditFieldTypesTheField() throws Exception {
		// Starts the main class with the argument "samsung".
		Handset phone = Handset.start("com.melmelia.palringo.main.jme.JmeMain", new String[] {"samsung"},
				Handset.startServer("/seed-test.txt"), new String[0]);
		// The host's own device says "MicroEmulator"; the phone is opened again as a Samsung one.
		org.microemu.app.util.MIDletSystemProperties.setProperty("microedition.platform", "SAMSUNG-GT-S8500/S8500XXJL2");
		// Restarted so the changed platform name holds from the start.
		phone = phone.restart();
		phone.waitForPanel("AccountPanel", 10000);
		assertEquals("Samsung", String.valueOf(Handset.get(Handset.call(phone.app("DeviceDetector"), "getProfile", new Object[0]), "vendor")));

		Object signIn = Handset.get(phone.panel(), "signInPanel");
		for (int i = 0; i < 4; i++) phone.press('#'); // abc, Abc, ABC, 123, then the phone's own editor
		// A key press in the phone's own editor mode opens the overlay edit field.
		phone.press('2');
		Object controller = Handset.call(phone.app("InputController"), "getInstance", new Object[0]);
		assertEquals(new Integer(2), Handset.call(controller, "getState", new Object[0])); // the edit field is open

		// Loaded through the phone's class loader; a class from another loader would be a
		// different class from the one the app uses.
		Class overlay = phone.midlet.getClass().getClassLoader().loadClass("com.samsung.util.OverlayEditField");
		Object editField = Handset.call(overlay, "getInstance", new Object[0]);
		Handset.call(editField, "setString", new Object[] {"ann"}); // typed on the overlay
		// The listener the app gave the edit field.
		Object events = Handset.field(editField, "listener");
		java.lang.reflect.Method event = overlay.getClassLoader().loadClass("com.samsung.util.OverlayEditFieldListener")
				.getMethod("notifyEditFieldEvent", new Class[] {int.class});
		event.invoke(events, new Object[] {new Integer(3001)}); // text entered
		event.invoke(events, new Object[] {new Integer(5001)}); // closed
		assertEquals("ann", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
		// Closing the edit field sets the controller back to state 0.
		assertEquals(new Integer(0), Handset.call(controller, "getState", new Object[0]));
	}
}
