/*
 * Stand-in (location device, JSR-179): the members of Location the app calls. The app probes this
 * class name to tell whether the device has a location API: put this stand-in on the class path
 * only of the starts that should find one. Not the real API's source.
 */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;

    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
