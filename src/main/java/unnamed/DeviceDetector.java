/*
 * Identifies the handset vendor once, when the class is loaded, and builds the application profile
 * from that choice. Known vendors are registered with three kinds of clues: system property keys,
 * class names and lowercase name prefixes. The vendor array is searched tier by tier, and each
 * tier runs only when the earlier ones matched nothing: first a non-null system property, then a
 * class that loads, then a prefix of the lowercased platform or model string. With no match at
 * all, the generic unknown resolver is used. The chosen resolver turns the raw platform and model
 * strings into a device profile, and getProfile returns that profile paired with the resolver.
 */
package unnamed;

import java.util.Vector;

public final class DeviceDetector {
	private static HookResolver samsung = new SamsungDeviceResolver("Samsung", "samsung");
	private static HookResolver alcatel = new OtDeviceResolver("Alcatel", "alcatel");
	private static HookResolver motorola;
	private static HookResolver sonyEricsson;
	private static HookResolver blackberry;
	private static HookResolver nokia;
	private static HookResolver lg;
	private static HookResolver siemens;
	private static HookResolver wtk;
	private static HookResolver huawei;
	private static HookResolver unknown;
	private static HookResolver[] vendors;
	private static AppProperties profile;

	static {
		motorola = new HookResolver("Motorola", "motorola");
		sonyEricsson = new HookResolver("SonyEricsson", "sonyericsson");
		blackberry = new NokiaPearlDetector("Blackberry", "blackberry");
		nokia = new NokiaSymbianDetector("Nokia", "nokia");
		lg = new HookResolver("LG", "lg");
		siemens = new HookResolver("Siemens", "siemens");
		wtk = new HookResolver("WTK", "generic");
		huawei = new HookResolver("Huawei", "sagem-huawei");
		unknown = new HookResolver("Unknown", "generic");
		// Only resolvers in this array are searched; the unknown resolver is reached only as the
		// fallback further down.
		vendors = new HookResolver[]{alcatel, samsung, motorola, sonyEricsson, blackberry, nokia, lg, wtk, huawei};
		profile = null;
		alcatel.addLowerCaseName("alcatel");
		blackberry.addLowerCaseName("blackberry");
		blackberry.addLowerCaseName("rim");
		blackberry.addName("net.rim.device.api.ui.UiApplication");
		sonyEricsson.addPrefix("com.sonyericsson.java.platform");
		sonyEricsson.addPrefix("com.sonyericsson.IMEI");
		sonyEricsson.addPrefix("com.sonyericsson.imei");
		sonyEricsson.addLowerCaseName("sonyericsson");
		samsung.addLowerCaseName("samsung");
		samsung.addName("com.samsung.util.AudioClip");
		samsung.addName("com.samsung.util.LCDLight");
		samsung.addName("com.samsung.util.SM");
		samsung.addName("com.samsung.util.SMS");
		samsung.addName("com.samsung.util.Vibration");
		motorola.addLowerCaseName("motorola");
		motorola.addPrefix("batterylevel");
		motorola.addPrefix("BatteryLevel");
		motorola.addName("com.motorola.phonebook.PhoneBookRecord");
		motorola.addName("com.motorola.Dialer");
		motorola.addName("com.motorola.phone.Dialer");
		motorola.addName("com.motorola.graphics.j3d.Light");
		motorola.addName("com.motorola.lwt.ComponentScreen");
		motorola.addName("com.motorola.game.GameScreen");
		motorola.addName("com.motorola.funlight.FunLight");
		motorola.addName("com.motorola.multimedia.Lighting");
		motorola.addName("com.motorola.io.ConnectorEvent");
		motorola.addName("com.motorola.extensions.ScalableJPGImage");
		nokia.addLowerCaseName("nokia");
		huawei.addLowerCaseName("huawei");
		wtk.addLowerCaseName("wtk");
		lg.addName("mmpp.media.MediaPlayer");
		lg.addName("mmpp.phone.Phone");
		lg.addName("mmpp.lang.MathFP");
		lg.addName("mmpp.media.BackLight");
		lg.addLowerCaseName("lg");
		siemens.addPrefix("com.siemens.OSVersion");
		siemens.addName("com.siemens.mp.io.File");
		// Either value may be null on a device that does not define it; the lowercase copies then
		// stay null so the prefix tier skips them.
		String originalPlatform = System.getProperty("microedition.platform");
		String originalModel = System.getProperty("device.model");
		String lowerPlatform = originalPlatform == null?null:originalPlatform.toLowerCase();
		String lowerModel = originalModel == null?null:originalModel.toLowerCase();
		HookResolver selectedVendor = null;

		int vendorIndex;
		int propIndex;
		HookResolver vendor;
		for(vendorIndex = 0; vendorIndex < vendors.length; ++vendorIndex) {
			vendor = vendors[vendorIndex];
			// Entries added with addPrefix are used here as whole property keys: a non-null
			// System.getProperty result for any of them selects the vendor.
			Vector prefixes = vendor.prefixes;

			for(propIndex = 0; propIndex < prefixes.size(); ++propIndex) {
				String prop = (String)prefixes.elementAt(propIndex);
				if(System.getProperty(prop) != null) {
					selectedVendor = vendor;
					break;
				}
			}
		}

		if(selectedVendor == null) {
			for(vendorIndex = 0; vendorIndex < vendors.length; ++vendorIndex) {
				vendor = vendors[vendorIndex];
				// Second tier: a vendor matches when any of its registered class names can be
				// loaded.
				Vector classNames = vendor.names;

				for(propIndex = 0; propIndex < classNames.size(); ++propIndex) {
					String className = (String)classNames.elementAt(propIndex);
					if(isClassPresent(className)) {
						selectedVendor = vendor;
						break;
					}
				}
			}
		}

		if(selectedVendor == null) {
			for(vendorIndex = 0; vendorIndex < vendors.length; ++vendorIndex) {
				vendor = vendors[vendorIndex];
				Vector prefixVector = vendor.lowerCaseNames;

				for(propIndex = 0; propIndex < prefixVector.size(); ++propIndex) {
					String prefix = (String)prefixVector.elementAt(propIndex);
					// Lowercase names are matched as prefixes of either string, so an entry "abc"
					// matches a platform reported as "ABC-1/2" once it is lowercased.
					if(lowerPlatform != null && lowerPlatform.startsWith(prefix) || lowerModel != null && lowerModel.startsWith(prefix)) {
						selectedVendor = vendor;
						break;
					}
				}
			}
		}

		if(selectedVendor == null) {
			selectedVendor = unknown;
		}

		// The resolver gets the original, non-lowercased property values, read again here.
		DeviceProfile deviceProfile = selectedVendor.resolveHook(System.getProperty("microedition.platform"), System.getProperty("device.model"));
		profile = new AppProperties(deviceProfile, selectedVendor);
	}

	/**
	 * Returns the index of whichever of '-' or '/' comes first, or -1 when the text has neither;
	 * for "ab/cd-e" they sit at 2 and 5, so 2 is returned. A null text throws
	 * NullPointerException.
	 */
	public static int indexOfSeparator(String text) {
		int dashIndex = text.indexOf('-');
		int slashIndex = text.indexOf('/');
		if(dashIndex == -1) {
			return slashIndex;
		} else if(slashIndex == -1) {
			return dashIndex;
		} else {
			return Math.min(dashIndex, slashIndex);
		}
	}

	public static AppProperties getProfile() {
		return profile;
	}

	/**
	 * Probes for an optional API: any exception from Class.forName, such as
	 * ClassNotFoundException, is reported as the class being absent.
	 */
	private static boolean isClassPresent(String className) {
		try {
			return Class.forName(className) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Package-level entry to the same class probe.
	 */
	static boolean hasClass(String className) {
		return isClassPresent(className);
	}

}
