/*
 * Stand-in (location device, JSR-179). Not the real API's source.
 */
package javax.microedition.location;

public class QualifiedCoordinates extends Coordinates {
    QualifiedCoordinates(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
