/*
 * Timer task that, on each run, reads the scheduler's current cell id and location and sends both
 * through its eventSink.
 */
package unnamed;

import java.util.TimerTask;

public final class RefreshTask extends TimerTask {
    private final TaskScheduler source;

    public RefreshTask(TaskScheduler source) {
        this.source = source;
    }

    public final void run() {
        CellId cellId = this.source.getCellId();
        GeoPoint location = this.source.getLocation();
        this.source.eventSink.sendLocation(cellId, location);
    }
}
