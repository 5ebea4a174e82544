/*
 * Takes one position fix through the JSR-179 location API and converts it into a GeoPoint, passing
 * longitude before latitude. Any failure, including no matching provider, a timeout or an
 * interruption, yields null instead of an exception.
 */
package unnamed;

import javax.microedition.location.Coordinates;
import javax.microedition.location.Criteria;
import javax.microedition.location.LocationProvider;

public final class GpsLocator extends CellInfoProvider {
   public final GeoPoint getLocation() {
      try {
         // A horizontal accuracy of 0 places no accuracy requirement on the provider.
         final Criteria criteria;
         (criteria = new Criteria()).setHorizontalAccuracy(0);
         final LocationProvider provider = LocationProvider.getInstance(criteria);
         try {
            // Waits at most 10 seconds for the fix.
            final Coordinates coordinates = provider.getLocation(10).getQualifiedCoordinates();
            return new GeoPoint(coordinates.getLongitude(), coordinates.getLatitude());
         } catch (final InterruptedException interrupted) {
            return null;
         }
      } catch (Exception exc) {
         return null;
      }
   }
}
