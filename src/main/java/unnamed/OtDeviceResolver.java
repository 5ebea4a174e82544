/*
 * A key containing "OT-800" gets the "Jade" profile; any other key gets one that repeats the key
 * with a null third value.
 */
package unnamed;

final class OtDeviceResolver extends HookResolver {
    OtDeviceResolver(String name, String value) {
        super(name,value);
    }

    public final DeviceProfile createHook(String key) {
        return key.indexOf("OT-800") != -1

                ? new DeviceProfile(key, "Jade",
                        "jade") : new DeviceProfile(key, key, null);
    }
}
