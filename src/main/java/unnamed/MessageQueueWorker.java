package unnamed;

final class MessageQueueWorker
	implements Runnable
{
	/**
	 * Every 2 seconds moves queued entries into the panel until it stops or the thread is
	 * interrupted.
	 */
	public final void run()
	{
        do
        {
            if (!DebugPanel.isStarted(messages))
            	return;
            if(DebugPanel.isStarted(messages) && !DebugPanel.getEntries().empty())
            {
            	// Draining under the lock keeps producers from changing the list between read and
            	// remove.
            	synchronized(DebugPanel.getLock())
            	{
	            	do
	            	{
	                    if (!DebugPanel.isStarted(messages))
	                    {
	                    	break;
	                    }
	                    if (DebugPanel.getEntries().empty())
	                    	break;
	                    messages.appendLine((String)DebugPanel.getEntries().firstElement());
	                    DebugPanel.getEntries().removeElementAt(0);
	            	} while(true);
            	}
                messages.contentArea.updateLayout();
                messages.contentArea.repaint();
            }
            try
            {
                Thread.sleep(2000L);
            }
            catch (InterruptedException interruptedexception) { return; }
        } while(true);
	}

	private final DebugPanel messages;
	MessageQueueWorker(DebugPanel debugpanel)
	{
		messages = debugpanel;
	}
}
