/*
 * Runs the MidletApp through the MIDlet life cycle. The first startApp initialises it, registers a
 * MainScreen and starts it. Later calls resume it if paused, pauseApp pauses it and destroyApp
 * shuts down the shared AppContext.
 */
package com.melmelia.palringo.main.blackberry;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.MainScreen;
import unnamed.MidletApp;

public class BlackberryMain4_2 extends MIDlet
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

	public BlackberryMain4_2()
	{
		app = new MidletApp( this );
	}
}
