/*
 * Timer task that ends the app by calling notifyDestroyed on its MIDlet when the timer fires.
 */
package unnamed;

import java.util.TimerTask;

final class ExitTask extends TimerTask {

    private final GameApp app;

    ExitTask(GameApp app) {
        this.app = app;
    }

    public final void run() {
        app.midlet.notifyDestroyed();
    }
}
