package unnamed;

/** Thread that periodically advances the marquee text of the focused and overlay widgets. */
final class RepaintThread extends Thread
{
	
public final void run()
{
	Component focused = null, overlay = null;
	
	while (true)
	{
		// With no panel to scroll, the thread waits with no timeout until something calls notify
		// on it.
		if (ScrollManager.getScrollingWidget() == null && ScrollManager.getOverlayWidget() == null)
		{
			// Nothing to scroll: sleep until notified.
			focused = overlay = null;
			synchronized (this)
			{
				try {wait();}
				catch (Exception e) {e.printStackTrace();}
			}
		}
		// Pause scrolling when the focused or overlay widget changes.
		if (ScrollManager.getScrollingWidget() != focused)
		{
			focused = ScrollManager.getScrollingWidget();
			ScrollManager.setScrollSuspended(true);
		}
		if (ScrollManager.getOverlayWidget() != overlay)
		{
			overlay = ScrollManager.getOverlayWidget();
			ScrollManager.setScrollSuspended(true);
		}
		if (ScrollManager.isScrollSuspended() && ScrollManager.getOverlayWidget() == null)
		{	
			synchronized (this)
			{
				try {wait(ScrollManager.getScrollPause());}
				catch (Exception e) {e.printStackTrace();}
			}
		}
	
		// If the focus changed again during the pause, the loop restarts so that the new panel
		// also gets its pause.
		if (ScrollManager.getScrollingWidget() != focused && ScrollManager.getOverlayWidget() == null) continue;
		
		ScrollManager.setScrollSuspended(false);
		
		Component p;
		if ((p = ScrollManager.getScrollingWidget()) != null)
		{
			// Each tick moves the text by 5 pixels, then waits the step delay in
			// milliseconds.
			p.marqueeOffset += 5;
			p.updateDisplay();
		}
		if ((p = ScrollManager.getOverlayWidget()) != null)
		{
			p.marqueeOffset += 5;
			p.updateDisplay();
		}
		synchronized (this)
		{
			try {wait(ScrollManager.getScrollStepDelay());}
			catch (Exception e)
			{
			}
		}
	}
}

}
