package unnamed;

/**
 * Thread toggling the cursor state of the target editor every half second.
 */
final class TimerThread extends Thread
{
	boolean cursorVisible = true;
	private boolean redrawPending;
	private TextEditor target;
	
	public TimerThread()
	{
		// The thread starts itself in the constructor.
		start();
	}
	
	public boolean isTarget(TextEditor editor)
	{
		return (target == editor);
	}
	
	/** Remove the target panel. */
	public void clearTarget()
	{
		target = null;
		synchronized (this)
		{
			notify();
		}
	}
	
	public void setTarget(TextEditor editor)
	{
		target = editor;
		// Force instant update (toggling.)
		requestRedraw();
	}
	
	/** Request instant redraw with the cursor shown. */
	final void requestRedraw()
	{
		redrawPending = true;
		synchronized (this)
		{
			notify();
		}
	}
	
	/** Set the state and notify the target editor. */
	private void setCursorVisible(boolean value)
	{
		cursorVisible = value;
		if (target != null) target.updateDisplay();
	}
	
	public final void run()
	{
		while (true)
		{
			synchronized (this)
			{
				try
				{
					// Sleep until notified when there is no target.
					wait(target == null ? 0L : 500L);
				}
		        catch (InterruptedException e) {}
			}
			if (target == null) continue;
			// A redraw request shows the cursor instead of toggling it.
			if (redrawPending)
			{
				redrawPending = false;
				setCursorVisible(true);
			}
			else
			{
				setCursorVisible(!cursorVisible);
			}
		}
	}

}
