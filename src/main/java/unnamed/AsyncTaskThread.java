package unnamed;

final class AsyncTaskThread extends Thread
{
	private final Session owner;
	
	AsyncTaskThread(Session parent)
	{
		owner = parent;
	}
	
	public final void run()
	{
		// Runs the session's worker once with the session's first and second values.
		owner.worker.execute(owner.first, owner.second);
	}

}
