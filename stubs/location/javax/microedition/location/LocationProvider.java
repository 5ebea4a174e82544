/*
 * Stand-in (location device, JSR-179): the GPS. Its fix is the Java system property
 * stub.location, "<latitude>,<longitude>" in degrees (e.g. 51.5074,-0.1278), read at each request;
 * unset, there is no fix (LocationException). Not the real API's source.
 */
package javax.microedition.location;

public class LocationProvider {
    /**
     * The one GPS serves any criteria.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        // This never returns null. JSR-179 gives null when no provider meets the criteria.
        return new LocationProvider();
    }

    /**
     * The fix at once; the timeout (seconds) is never needed.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        String fix = System.getProperty("stub.location");
        if (fix == null) {
            throw new LocationException("no fix (stub.location unset)");
        }
        int comma = fix.indexOf(',');
        try {
            double latitude = Double.parseDouble(fix.substring(0, comma).trim());
            double longitude = Double.parseDouble(fix.substring(comma + 1).trim());
            return new Location(new QualifiedCoordinates(latitude, longitude));
        } catch (RuntimeException e) {
            throw new LocationException("stub.location is not <latitude>,<longitude>: " + fix);
        }
    }
}
