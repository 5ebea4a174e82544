package unnamed;

import javax.microedition.lcdui.Displayable;

/**
 * Paints the screen at a steady rate while something animates, for devices that show a canvas
 * only when it is painted out right away.
 */
public final class ScreenAnimator implements Runnable {
    private static ScreenAnimator current;

    private final int period;
    private boolean running = true;

    private ScreenAnimator(int framesPerSecond) {
        // Period in milliseconds: 25 frames a second give 40. framesPerSecond must be at least 1;
        // above 1000 the period rounds down to 0.
        this.period = 1000 / framesPerSecond;
    }

    /**
     * Starts painting the given number of frames per second; a running animator is replaced.
     */
    public static synchronized void start(int framesPerSecond) {
        stop();
        current = new ScreenAnimator(framesPerSecond);
        new Thread(current).start();
    }

    public static synchronized void stop() {
        if (current != null) {
            // The old thread is not interrupted; it ends after its current sleep, so it may paint
            // once more beside the new one.
            current.running = false;
            current = null;
        }
    }

    public final void run() {
        while (this.running) {
            Displayable d = Screen.getDisplay() == null ? null : Screen.getDisplay().getCurrent();
            // Nothing is painted while another displayable is current or before Screen.create.
            if (d instanceof Screen) {
                ((Screen) d).requestRepaint();
                ((Screen) d).serviceRepaints();
            }
            try {
                Thread.sleep(this.period);
            } catch (InterruptedException e) {
                this.running = false;
            }
        }
    }
}
