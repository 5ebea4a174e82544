/*
 * Stand-in (location device, JSR-179). Not the real API's source.
 */
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
