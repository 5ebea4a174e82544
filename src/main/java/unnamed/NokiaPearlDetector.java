/*
 * Builds a device profile from the system name by matching model numbers as substrings. Each match
 * supplies a display name and a keyboard kind, which is "12-key" for 9105 and "half-qwerty" for
 * the others. A name with no match becomes its own display name with a null keyboard kind.
 */
package unnamed;

final class NokiaPearlDetector extends HookResolver {

    NokiaPearlDetector(String sysName, String hookName) {
        super(sysName, hookName);
    }
    
    public final DeviceProfile createHook(String sysName) {
        // Checks run top to bottom and the first hit wins, so a name containing both 9105 and 8100
        // gets the 9105 profile.
        if (sysName.indexOf("9105") != -1) return new DeviceProfile(sysName, "Pearl 3G 9105", "12-key");
        if (sysName.indexOf("9100") != -1) return new DeviceProfile(sysName, "Pearl 3G 9100", "half-qwerty");
        if (sysName.indexOf("8100") != -1) return new DeviceProfile(sysName, "Pearl 8100", "half-qwerty");
		if (sysName.indexOf("8110") != -1) return new DeviceProfile(sysName, "Pearl 8110", "half-qwerty");
		if (sysName.indexOf("8120") != -1) return new DeviceProfile(sysName, "Pearl 8120", "half-qwerty");
        if (sysName.indexOf("8130") != -1) return new DeviceProfile(sysName, "Pearl 8130", "half-qwerty");
        if (sysName.indexOf("8220") != -1) return new DeviceProfile(sysName, "Pearl 8220", "half-qwerty");
        if (sysName.indexOf("8230") != -1) return new DeviceProfile(sysName, "Pearl 8230", "half-qwerty");

        return new DeviceProfile(sysName, sysName, null);    
    }
    
}
