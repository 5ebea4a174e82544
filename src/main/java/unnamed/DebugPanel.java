package unnamed;

import java.util.Stack;

/**
 * The debug log page of the main menu's debug command. Lines queued on the shared entries stack
 * are moved onto the page every 2 seconds by a MessageQueueWorker while the page is shown.
 */
public final class DebugPanel extends BaseScreen {
    /**
     * Static, so lines queued while no page is shown stay here for the next worker.
     */
    private static final Stack entries = new Stack();
    private static final Object lock = new Object();
    private boolean started;

    public DebugPanel(GameApp app) {
        super("DebugPanel", app);
        addCommands(null, Commands.backCommand);
    }

    static boolean isStarted(DebugPanel panel) {
        return panel.started;
    }

    /**
     * The queued lines, oldest first; producers and the worker synchronize on getLock().
     */
    static Stack getEntries() {
        return entries;
    }

    static Object getLock() {
        return lock;
    }

    final void appendLine(String line) {
        TextLabel label = new TextLabel(line, true);
        label.setColor(6, 16777215);
        label.setColor(7, -1);
        appendContent(label);
    }

    protected final void onShow() {
        // Starts at most one worker per showing; the flag stays set until the page is hidden.
        if (!this.started) {
            this.started = true;
            new Thread(new MessageQueueWorker(this)).start();
        }
    }

    /**
     * The worker ends at its next round once the page is hidden.
     */
    protected final void onHide() {
        // Cleared before the page hides so the worker, which reads it through isStarted, stops at
        // its next round.
        this.started = false;
        super.onHide();
    }

    public final void onCommand(SelectionEvent event) {
        // Only the back command is handled; any other command is ignored.
        if (event.command == Commands.backCommand) {
            this.app.show();
        }
    }
}
