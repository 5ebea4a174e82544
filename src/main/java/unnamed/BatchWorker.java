package unnamed;

import java.util.Vector;

/**
 * Ticks every queued row every 500 ms, and sleeps until notified when the queue is empty.
 */
final class BatchWorker extends Thread {
	Vector queue = new Vector();
	public BatchWorker() {
		start();
	}
	public final void run() { 
		int i;
		while(true) {
	    	synchronized(this) {
				try {
					if (queue.size() == 0) { 
						wait();
					} else {
						wait(500);
					}
				} catch (Exception e) {  }
			}
			IconTextRow.setAnimFrame(IconTextRow.nextAnimFrame()
							   	 % IconTextRow.getFrameIcons().length);
			IconTextRow [] rows;
			synchronized(this) {
				// The queue is copied under the lock so that updateDisplay() runs without holding it.
				rows = new IconTextRow[queue.size()];
				queue.copyInto(rows);
			}
			for (i = 0; i < rows.length; i++) {
				rows[i].updateDisplay();
			}
		}
	}
}
