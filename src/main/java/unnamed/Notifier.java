package unnamed;

import java.util.Vector;

/** Mechanism for showing error messages. */
public final class Notifier
{
	
private static Vector listeners = new Vector();

public static void addListener(Listener l)
{if (!listeners.contains(l)) listeners.addElement(l);}

public static void dispatchNotice(String text)
{
	// The static showError call runs once per registered listener, so nothing is shown when there
	// are none.
	for (int i = 0; i < listeners.size(); i++)
	{
		Listener.showError(text, false);
	}
}

public static void dispatchSilentNotice(String text)
{
	for (int i = 0; i < listeners.size(); i++)
	{
		Listener.showError(text, true);
	}
}

/** Convert a status code into a human-readable message and show it as an error alert. */
public static void showError(StatusCode status)
{
	for (int i = 0; i < listeners.size(); i++)
	{
		int code = status.code;
		String message;
		switch (code)
		{
			// -100 is the connection timeout. Codes 0 to 18 look up "serverResponseCode" plus the
			// code, and any other code is formatted into "errorShowCode".
			case -100:
				message = Messages.bundle.get("errorServerConnectionTimeout");
				break;
			default:
				// Codes 0 to 18 have their own messages.
				if (code >= 0 && code <= 18)
				{
					message = Messages.bundle.get("serverResponseCode" + code);
					break;
				}
				message = Messages.getIndexedMessage("errorShowCode", code);
				break;
		}
		Alerts.show(Messages.bundle.get("alertTitleError"), message);
	}
}

}
