package unnamed;

final class AsyncTaskThread extends Thread
{
	private final Session owner;
	
	AsyncTaskThread(Session session)
	{
		owner = session;
	}
	
	public final void run()
	{
		// Hands the picture and its type to the listener once, off the UI thread.
		owner.listener.onData(owner.imageData, owner.mimeType);
	}

}
