/*
 * Stand-in (location device, JSR-179): the members of Coordinates the app calls. Not the real
 * API's source.
 */
package javax.microedition.location;

public class Coordinates {
    private final double latitude;
    private final double longitude;

    /**
     * There is no altitude and no range check here. JSR-179's public constructor takes altitude
     * and rejects out-of-range values.
     */
    Coordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
