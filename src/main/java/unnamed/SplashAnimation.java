/*
 * Shows a looping busy animation made of the large processing frames, with an optional line of
 * text under it. A background thread started by the constructor advances one frame about every 240
 * ms while running is true and waits for setRunning(true) otherwise. paintContent draws the
 * current frame centred, followed by the text.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashAnimation extends Component implements Runnable  {
	public boolean running;
	private int frameIndex;
	private Vector frames = new Vector();
	String text;  
	private int frameWidth = 0;
	private int frameHeight = 0;
	public SplashAnimation(byte appConfig) { this();
	}
	/**
	 * Loading stops when the first frame has no image, leaving no frames. Later missing frames are
	 * skipped. The preferred size comes from the first frame.
	 */
	private SplashAnimation() {
		Icon[] animFrames = Resources.processingLargeFrames;
		for(int i = 0; i < animFrames.length; i++) {
			Image surface = animFrames[i].getImage();
			if (surface != null) {
				frames.addElement(surface);
			} else {
				if (i == 0) {
					break;
				}
			}
		}
		if (!frames.isEmpty()) {
			Image surface = (Image)frames.elementAt(0);
			frameWidth = surface.getWidth();
			frameHeight = surface.getHeight();
			this.setPreferredSize(frameWidth, frameHeight);
		}
		this.setColor(7, -1);
		setFont(SessionHolder.current.getFont(1)); 
		new Thread(this).start();
	}
	/**
	 * Setting running to true wakes the waiting thread; setting it to false takes effect at its
	 * next check.
	 */
	public final void setRunning(boolean running) {
		this.running = running;
		if (this.running) {
			synchronized (this) {
				notify();
			}
		}
	}
	public final void run() {
		while(true) {
			if (running == false) {
				try {
					synchronized(this) {
						// The check is repeated under the lock so that a notify sent between the
						// first check and the wait is not missed.
						if (running == false) wait();
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			try {
				synchronized(this) {
					// A notify from setRunning also ends this pause early.
					wait(240);
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			if (running) {
				frameIndex++;
				if (frameIndex >= frames.size()) {
					frameIndex = 0;
				}
				repaint();
			}
		}
	}
	protected final void paintContent(Graphics g) {
		Image surface = null;
		if (!frames.isEmpty()) {
			surface = (Image)frames.elementAt(frameIndex);
			if (surface != null) {

				g.drawImage(surface,
							(getWidth() / 2),
							(getHeight() / 2),
							(Graphics.VCENTER | Graphics.HCENTER));
			}
		}
		if (text != null) {
			g.setColor(0xffffff);
			int col = getWidth() / 2;
			int row = getHeight() / 2;
			// The text starts 3 pixels below the frame's bottom edge: with a height of 100 and a
			// 40-high frame, its top is 50 + 20 + 3 = 73.
			row = row + (frameHeight / 2) + 3;
			this.font.drawText(g,
									 this.text, col, row, Graphics.TOP | Graphics.HCENTER);
		}
	}
}
