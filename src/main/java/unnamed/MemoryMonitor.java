/*
 * Serves two roles. As a NewVersionDialog listener, it opens the dialog's url when result 1 comes
 * back. It also offers memoryRatio, the free fraction of the current heap: for example, 2 MB free
 * of 8 MB gives 0.25.
 */
package unnamed;

public final class MemoryMonitor implements DialogResultListener
{
    private NewVersionDialog dialog;
    
    public final void onResult(final int result, final Object data) {
        if (result == 1) {
            this.dialog.navigator.openUrl(this.dialog.url, true);
        }
    }
    
    MemoryMonitor(final NewVersionDialog dialog) {
        super();
        this.dialog = dialog;
    }
    
    public MemoryMonitor() {
        super();
    }
    
    public static double memoryRatio() {
        final Runtime runtime;
        return (double)(runtime = Runtime.getRuntime()).freeMemory() / runtime.totalMemory();
    }
}
