/*
 * Declares two calls: sendLocation taking a CellId and GeoPoint, and dispose.
 */
package unnamed;

public interface EventHandler {
    public void sendLocation(CellId state, GeoPoint actor);
    public void dispose();
}
