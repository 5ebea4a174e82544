package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

/**
 * The keyboard follows the screen's shape (client.jad: X-Pax-Keyboard ITU, X-Pax-Keyboard-Landscape
 * Qwerty): started on a landscape screen each key types its own character; turned to portrait, the
 * keypad types multi-tap.
 */
public class LandscapeKeyboardJobTest {

	@Test
	public void landscapeTypesQwertyAndPortraitMultiTap() throws Exception {
		// A 320 × 240 device starts in landscape, so the Qwerty layout is active and '2' '2' type
		// "22".
		Handset phone = Handset.start("com.melmelia.palringo.main.jme.JmeMain", new String[0],
				new String[] {"--resizableDevice", "320", "240"}, Handset.startServer("/seed-test.txt"), new String[0]);
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		phone.press('2');
		phone.press('2');
		// the phone turned: the host's display takes the new size and tells the canvas
		DeviceDisplayImpl display = (DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay();
		// The display rectangle and the paintable area must both change before sizeChanged. Only
		// then does the canvas read the portrait size 240 × 320.
		display.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		display.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
		MIDletBridge.getMIDletAccess(phone.midlet).getDisplayAccess().sizeChanged();
		// Now in multi-tap: '2' '2' gives 'b' and '3' gives 'd', so the text becomes "22bd".
		phone.press('2');
		phone.press('2');
		phone.press('3');
		assertEquals("22bd", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
	}
}
