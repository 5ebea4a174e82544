package unnamed;

final class RunnerThread extends Thread {
    private final ConnectTask task;

    RunnerThread(ConnectTask task) {
        this.task = task;
    }

    /**
     * Opens the session on this thread; any failure, including errors, is printed and dropped, so
     * callers get no signal.
     */
    public final void run() {
        try {
            task.session.open(task.host, task.port);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
