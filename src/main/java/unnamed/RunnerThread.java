package unnamed;

final class RunnerThread extends Thread {
    private final ConnectTask task;

    RunnerThread(ConnectTask task) {
        this.task = task;
    }

    /**
     * Hands the photo to the listener on this thread; any failure, including errors, is printed and dropped, so
     * callers get no signal.
     */
    public final void run() {
        try {
            task.listener.onData(task.photo, task.photoType);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
