/*
 * Abstract CellId and GeoPoint source with an optional Timer, which cancelTimer cancels and nulls
 * so that repeat calls do nothing.
 */
package unnamed;

import java.util.Timer;

public abstract class TaskScheduler {
   public Timer timer;
   public EventHandler eventSink;

   public final void cancelTimer() {
      if (this.timer != null) {
         this.timer.cancel();
         this.timer = null;
      }

   }

   public abstract CellId getCellId();

   public abstract GeoPoint getLocation();
}
