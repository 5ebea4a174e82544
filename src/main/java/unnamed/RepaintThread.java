package unnamed;

/** Thread that periodically advances scrolling of the focused and overlay panels. */
final class RepaintThread extends Thread
{
	
public final void run()
{
	Widget2 t = null, v = null;
	
	while (true)
	{
		// With no panel to scroll, the thread waits with no timeout until something calls notify
		// on it.
		if (ScrollManager.getFocusedPanel() == null && ScrollManager.getOverlayPanel() == null)
		{
			// Nothing to scroll: sleep until notified.
			t = v = null;
			synchronized (this)
			{
				try {wait();}
				catch (Exception e) {e.printStackTrace();}
			}
		}
		// Pause scrolling when the focused or overlay panel changes.
		if (ScrollManager.getFocusedPanel() != t)
		{
			t = ScrollManager.getFocusedPanel();
			ScrollManager.setScrollSuspended(true);
		}
		if (ScrollManager.getOverlayPanel() != v)
		{
			v = ScrollManager.getOverlayPanel();
			ScrollManager.setScrollSuspended(true);
		}
		if (ScrollManager.isScrollSuspended() && ScrollManager.getOverlayPanel() == null)
		{	
			synchronized (this)
			{
				try {wait(ScrollManager.getScrollPeriod());}
				catch (Exception e) {e.printStackTrace();}
			}
		}
	
		// If the focus changed again during the pause, the loop restarts so that the new panel
		// also gets its pause.
		if (ScrollManager.getFocusedPanel() != t && ScrollManager.getOverlayPanel() == null) continue;
		
		ScrollManager.setScrollSuspended(false);
		
		Widget2 p;
		if ((p = ScrollManager.getFocusedPanel()) != null)
		{
			// Each tick moves the panel by 5 pixels, then waits the scroll-width value in
			// milliseconds.
			p.marqueeOffset += 5;
			p.updateDisplay();
		}
		if ((p = ScrollManager.getOverlayPanel()) != null)
		{
			p.marqueeOffset += 5;
			p.updateDisplay();
		}
		synchronized (this)
		{
			try {wait(ScrollManager.getScrollWidth());}
			catch (Exception e)
			{
			}
		}
	}
}

}
