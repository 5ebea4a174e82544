package unnamed;

import java.util.TimerTask;

/**
 * Timer task that reads the current cell id and location and passes both to the source's listener.
 */
public final class RefreshTask extends TimerTask {
    private final TaskScheduler bridge;

    public RefreshTask(TaskScheduler bridge) {
        this.bridge = bridge;
    }

    public final void run() {
        TaskScheduler bridges = this.bridge;
        CellId locationId = bridges.getCellId();
        GeoPoint location = bridges.getLocation();
        // Throws if the listener is not set when the timer fires.
        bridges.eventSink.sendLocation(locationId, location);
    }
}
