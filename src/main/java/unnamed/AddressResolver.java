package unnamed;

/**
 * Adds the BlackBerry connection parameters to a URL before it is opened, so that on a BlackBerry
 * handheld the connection goes out directly over TCP from the device. Other platforms (an emulator,
 * say) do not understand the parameters, and a URL that already carries parameters is left as it
 * is.
 */
public final class AddressResolver {

    public final String resolve(String url) {
        String platform = System.getProperty("microedition.platform");
        // A semicolon anywhere counts as existing parameters. A missing platform property also
        // leaves the URL unchanged.
        if (url.indexOf(';') >= 0 || platform == null || !platform.startsWith("RIM")) {
            return url;
        }
        return url + ";deviceside=true";
    }
}
