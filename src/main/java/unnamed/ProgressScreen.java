package unnamed;

public final
class ProgressScreen extends LayeredPanel 
implements IndexListener {

	int progress;
	boolean showBar;				
	
	private long startTime;
	/**
	 * The whole bar is paced to take at least this many milliseconds from onShow to 100 percent.
	 */
	private int totalMs = 800;
	
	public ProgressScreen(boolean showBar) {
		getLayer(0, false).setPadding(0, 0);
		getLayer(0, false).addChildAt(new ProgressItem(this), 100);
		this.showBar = showBar;
	}
	
    protected final void onShow() {
    	this.startTime = System.currentTimeMillis();
    }
    
    public final synchronized void setProgress(int percent) {
    	progress = percent;
       
        // With 800 ms the float division gives 8.0, cast to 8, so 50 percent is due at 400 ms.
        int estimatedTimeMs = (int) ((float)totalMs / 100) * percent;
        long timeSpent = (System.currentTimeMillis() - startTime);
        // Sleeps while holding the lock, so a fast progress source is slowed to the paced rate.
        if (timeSpent < estimatedTimeMs) { 
        	try {
				Thread.sleep(estimatedTimeMs - timeSpent);
			} catch (Exception e) {
			}
        }
        updateDisplay();
    }

}
