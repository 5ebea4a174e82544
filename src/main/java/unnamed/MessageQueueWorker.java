/*
 * Every two seconds while the panel stays started, moves the strings queued in DebugPanel's shared
 * list into the panel and relayouts and repaints its content. It returns once the panel stops or
 * the thread is interrupted.
 */
package unnamed;

final class MessageQueueWorker
	implements Runnable
{
	public final void run()
	{
        do
        {
            if (!DebugPanel.isStarted(panel))
            	return;
            if(DebugPanel.isStarted(panel) && !DebugPanel.getEntries().empty())
            {
            	// Takes the shared lock so each read of the first entry and its removal happen
            	// together. The started check repeats inside because the panel may stop during the
            	// drain.
            	synchronized(DebugPanel.getLock())
            	{
	            	do
	            	{
	                    if (!DebugPanel.isStarted(panel))
	                    {
	                    	break;
	                    }
	                    if (DebugPanel.getEntries().empty())
	                    	break;
	                    panel.appendLine((String)DebugPanel.getEntries().firstElement());
	                    DebugPanel.getEntries().removeElementAt(0);
	            	} while(true);
            	}
                panel.contentArea.updateLayout();
                panel.contentArea.repaint();
            }
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException e) { return; }
        } while(true);
	}

	private final DebugPanel panel;
	MessageQueueWorker(DebugPanel panel)
	{
		this.panel = panel;
	}
}
