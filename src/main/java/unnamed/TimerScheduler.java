package unnamed;

import java.util.Timer;

public final class TimerScheduler extends AbstractService {
    private static TimerScheduler instance;

    final void reset() {
    }

    public static TimerScheduler getInstance() {
        if(instance == null) {
            instance = new TimerScheduler();
        }

        return instance;
    }

    /**
     * Registers the request under the name, then schedules its timeout after the configured delay.
     * Each call creates its own Timer.
     */
    public final void scheduleTask(String name, HttpClientHolder holder) {
        Timer timer = new Timer();
        long delay = this.session.getConnection().getTransport().getTimeout();
        int requestId = this.session.requestUrl(name, holder);
        timer.schedule(new TimeoutTask(requestId, holder), delay);
    }

    /**
     * Ends the URL requests' connection: the one requestUrl opened while signed out is closed, a
     * signed-in session is left as it is.
     */
    public final void stop() {
        this.session.closeSocket();
    }
}
