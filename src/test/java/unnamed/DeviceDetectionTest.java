/*
 * Checks vendor and model detection from the microedition.platform property. Each case sets the
 * property, loads DeviceDetector anew, and reads the public fields of the profile it returns by
 * reflection. The property is cleared after every case, so no case sees the platform an earlier
 * one set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.After;
import org.junit.Test;

/**
 * DeviceDetector detects the vendor once, in its static block, so each case loads it afresh in its own
 * class loader after setting the platform the host reports.
 */
public class DeviceDetectionTest {

	@After
	public void clearPlatform() {
		System.clearProperty("microedition.platform");
		System.clearProperty("device.model");
	}

	private static Object detect(String platform) throws Exception {
		System.setProperty("microedition.platform", platform);
		URL classes = DeviceDetector.class.getProtectionDomain().getCodeSource().getLocation();
		// Child-first for the app's package: its classes are defined here, not taken from the
		// parent, so the static block runs again with the platform just set.
		ClassLoader fresh = new URLClassLoader(new URL[] {classes}, DeviceDetectionTest.class.getClassLoader()) {
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("unnamed.")) return super.loadClass(name, resolve);
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}
		};
		return fresh.loadClass("unnamed.DeviceDetector").getMethod("getProfile").invoke(null);
	}

	private static String field(Object profile, String name) throws Exception {
		Field field = profile.getClass().getField(name);
		// String.valueOf turns a null field into "null" instead of throwing, so the assertion
		// reports it.
		return String.valueOf(field.get(profile));
	}

	@Test
	public void samsungPlatformGivesVendorAndModel() throws Exception {
		Object profile = detect("SAMSUNG-GT-S5230/S5230XXIJ1");
		assertEquals("Samsung", field(profile, "vendor"));
		assertEquals("Ely", field(profile, "device"));
	}

	@Test
	public void unmatchedPlatformFallsBackToUnknownVendor() throws Exception {
		// With no match the device is the platform string itself.
		Object profile = detect("MicroEmulator-2.0");
		assertEquals("Unknown", field(profile, "vendor"));
		assertEquals("MicroEmulator-2.0", field(profile, "device"));
	}
}
