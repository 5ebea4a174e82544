/*
 * Chooses between two device profiles by whether a named platform class is available: if it is
 * present the result is "nokia60", and if not it is "nokia40".
 */
package unnamed;

final class NokiaSymbianDetector extends HookResolver {

    NokiaSymbianDetector(String sysName, String hookName) {
        super(sysName, hookName);
    }
    
    public final DeviceProfile createHook(String sysName) {
        if (DeviceDetector.hasClass("com.symbian.gcf.NativeInputStream"))
            return new DeviceProfile(sysName, "Nokia60", "nokia60");
        else
            return new DeviceProfile(sysName, "Nokia40", "nokia40");    
    }
    
}
