/*
 * Records which help dialogs were shown, keyed by the dialog id as a string; each mark is saved at
 * once, and a failed lookup reads as not shown.
 */
package unnamed;

/** Remembers which help dialogs have been shown. */
public final class HelpDialogs
{
	private static RecordStorePrefs store = new RecordStorePrefs("helpdialogs", (byte) 0);
	
	public static void clear()
	{
		store.clear();
	}
	
	public static boolean isShown(int id)
	{
		return checkShown(String.valueOf(id));
	}

	public static void markShown(int id)
	{
		store.putBoolean(String.valueOf(id), true);
		store.save();
	}
	
	private static boolean checkShown(String key)
	{
		// Any exception from the lookup returns false, so the dialog counts as unseen.
		try {return store.getBoolean(key);}
		catch (Exception e) {return false;}
	}
	
}
