/*
 * Drives the same life cycle as the 4.2 entry point, with one addition: before the app starts, an
 * ItemBinder over the MediaManager instance and a no-op listener joins the app's history
 * listeners.
 */
package com.melmelia.palringo.main.blackberry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.ItemBinder;
import unnamed.MainScreen;
import unnamed.MediaManager;
import unnamed.MidletApp;
import unnamed.NoOpListener;

public class BlackberryMain4_6 extends MIDlet
{
	private MidletApp app;
	private boolean started;
		
	public void destroyApp( boolean unconditional )
	{
		AppContext.getInstance().shutdown();
	}

	protected void pauseApp()
	{
		if ( !app.paused )
			// the app is paused
			app.pause();
				
		// In MIDP, setCurrent(null) asks for the application to go to the background before the
		// pause is reported.
		Display.getDisplay( this ).setCurrent( null );
		notifyPaused();
	}

	protected void startApp()
	{
		try
		{
			if ( !started )
			{
				// Set before init, so any later startApp only resumes, even when the first start
				// threw.
				started = true;

				// start the app
				app.init();

				app.register( new MainScreen() );

				NoOpListener listener = new NoOpListener();
			    // Added after the screen is registered and before start, so it is in place when
			    // the app starts.
			    app.history.addListener( new ItemBinder(MediaManager.getInstance(), listener) );

				app.start();
			}
			else
			{
				// the app is resumed
				if ( app.paused )
					app.resume();
			}
		}
		catch ( Throwable e )
		{
			e.printStackTrace();
		}
	}

	public BlackberryMain4_6()
	{
		app = new MidletApp( this );
	}
}
