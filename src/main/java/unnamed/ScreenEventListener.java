/*
 * Applies a settings dialog result: 1 saves the page's settings and persists Prefs, printing any
 * failure; any other result reloads the page's settings.
 */
package unnamed;

final class ScreenEventListener
    implements DialogResultListener
{
	public final void onResult(int result, Object data)
	{
		if(result == 1)
			try
			{
				screen.saveSettings();
				Prefs.save();
			}
			catch(Exception exception)
			{
				exception.printStackTrace();
			}
		else
			screen.loadSettings();
	}

	private final SettingsPage screen;
    ScreenEventListener(SettingsPage page)
    {
    	screen = page;
    }
}
