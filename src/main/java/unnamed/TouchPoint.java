/*
 * Mutable pointer record; containsPoint excludes edges, so with x 0 and width 10 only 1 to 9
 * qualify.
 */
package unnamed;

public final class TouchPoint {
   public int pointerId;
   public int x;
   public int y;

   public TouchPoint() {
   }

   public static boolean containsPoint(TouchPoint point, int x, int y, int width, int height) {
      return point.x > x && point.x < x + width && point.y > y && point.y < y + height;
   }
}
