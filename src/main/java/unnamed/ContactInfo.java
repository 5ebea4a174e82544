/*
 * Holds a location: longitude and latitude, place-name strings and a source tag, with a validity
 * check, a great-circle distance and a display string. The two shorter constructors leave both
 * coordinates at 1000, outside the valid ranges, so isValid stays false for them. distanceTo
 * builds the haversine angle with its own arctan routine made of arithmetic and square-root
 * identities.
 */
package unnamed;

public final class ContactInfo {
    public double longitude;
    public String locality;
    public String title;
    public String region;
    public double latitude;
    public String postalCode;
    public boolean scanning;
    private String source;

    /**
     * Arguments land in fields as follows: region in locality, city in postalCode, address in
     * region, plus lon, lat and title.
     */
    public ContactInfo(String source, double lon, double lat,
            String region, String city, String title, String address) {
        this.longitude = 1000.0D;
        this.latitude = 1000.0D;
        this.source = source;
        this.longitude = lon;
        this.locality = region;
        this.title = title;
        this.region = address;
        this.latitude = lat;
        this.postalCode = city;
    }

    public ContactInfo(String source) {
        this.longitude = 1000.0D;
        this.latitude = 1000.0D;
        this.source = source;
    }

    public ContactInfo(String source, String locality,
            String city) {
        this.longitude = 1000.0D;
        this.latitude = 1000.0D;
        this.source = source;
        this.region = locality;
        this.locality = city;
    }

    public final void startScanning() {
        this.scanning = true;
    }

    /**
     * Exactly (0, 0) counts as unset. Otherwise latitude must lie in [-90, 90] and longitude in
     * [-180, 180], so (91, 0) and the 1000 defaults fail.
     */
    public final boolean isValid() {
        double lat = this.latitude;
        double lon = this.longitude;

        return lat == 0.0D && lon == 0.0D ? false :

        lat >= -90.0D && lat <= 90.0D && lon >= -180.0D && lon <= 180.0D;
    }

    /**
     * Case-insensitive, and a null source gives false.
     */
    public final boolean isManual() {
        return "manual".equalsIgnoreCase(this.source);
    }

    // Great-circle distance in kilometres (haversine formula)
    public final double distanceTo(ContactInfo other) {
        double lon2 = other.longitude;
        double lat2 = other.latitude;
        double lon1 = this.longitude;
        double lat1 = this.latitude;
        double dLat = Math.toRadians(lat1 - lat2);
        double dLon = Math.toRadians(lon1 - lon2);
        double h = Math.sin(dLat / 2.0D) * Math.sin(dLat / 2.0D) +

        Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat1)) * Math
                .sin(dLon / 2.0D) * Math.sin(dLon / 2.0D);
        double a = Math.sqrt(h);
        double c = Math.sqrt(1.0D - h);
        double angle;
        // Branches follow the quadrants of atan2(a, c). h equal to 1 gives c = 0 and an angle of
        // pi/2, a distance of about 20015 km.
        if (a == 0.0D && c == 0.0D) {
            angle = 0.0D;
        } else if (c > 0.0D) {
            angle = arctan(a / c);
        } else if (c < 0.0D) {
            if (a < 0.0D) {
                angle = -(3.141592653589793D - arctan(a / c));
            } else {
                angle = 3.141592653589793D - arctan(-a / c);
            }
        } else if (a < 0.0D) {
            angle = -1.5707963267948966D;
        } else {
            angle = 1.5707963267948966D;
        }

        return angle * 2.0D * 6371.0D;
    }

    // Approximates atan(x) by range reduction and a rational approximation
    private static double arctan(double x) {
        boolean neg = false;
        boolean large = false;
        int morePi6 = 0;

        if (x < 0.0D) {
            neg = true;
            x = -x;
        }

        if (x > 1.0D) {
            large = true;
            x = 1.0D / x;
        }

        for (; x > 0.2617993877991494D; ++morePi6) {
            x = (x * 1.7320508075688772D - 1.0D) *

            (1.0D / (x + 1.7320508075688772D));
        }

        double n = x * x;

        x *= (0.55913709D / (n + 1.4087812D) + 0.60310579D - 0.05160454D * n);

        for (; morePi6 > 0; --morePi6) {
            x += 0.5235987755982988D;
        }

        if (large) {
            x = 1.5707963267948966D - x;
        }

        if (neg) {
            x = -x;
        }

        return x;
    }

    /**
     * Place names are preferred when either is non-empty, then valid coordinates as "lat, lon",
     * and otherwise the fixed "0.0, 0.0".
     */
    public final String describe() {
        return this.locality != null && this.locality.length() > 0 ||
                this.region != null && this.region.length() > 0 ?
        
                this.locality + ", " + this.region : this.isValid() ?

        (new StringBuffer(String.valueOf(this.latitude))).append(", ")
                .append(this.longitude).toString() : "0.0, 0.0";
    }

    public final String toString() {
        return this.describe();
    }
}
