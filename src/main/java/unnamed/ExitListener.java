package unnamed;

final class ExitListener implements DialogResultListener
{
	public final void onResult(int result, Object data)
	{
		// Only result 1 signs out, back to the sign-in screen; any other result is ignored.
		if (result == 1)
		{
			AppContext.getInstance().shutdown();
			Alerts.app.showLogin();
		}
	}
}
