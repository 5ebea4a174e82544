/*
 * Stand-in (location device, JSR-179): the members of Criteria the app calls. Not the real API's
 * source.
 */
package javax.microedition.location;

public class Criteria {
    int horizontalAccuracy;

    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }
}
