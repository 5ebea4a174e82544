package unnamed;

import javax.microedition.midlet.MIDlet;

/**
 * The detected device (vendor and profile) and the running MIDlet, whose JAD and manifest
 * properties the app reads through getProperty.
 */
public final class AppProperties {
	public final HookResolver vendor;
	public final DeviceProfile device;
	/**
	 * Set after construction; until then getProperty returns null for every name.
	 */
	public MIDlet midlet;

	public AppProperties(DeviceProfile device, HookResolver vendor) {
		this.device = device;
		this.vendor = vendor;
	}

	/**
	 * Returns the MIDlet's property, or null when it is absent or no MIDlet is set yet.
	 */
	public final String getProperty(String name) {
		return midlet == null ? null : midlet.getAppProperty(name);
	}
}
