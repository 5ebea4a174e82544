package com.melmelia.palringo.main.jme;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.AppBase;
import unnamed.CellInfoProvider;
import unnamed.GpsLocator;
import unnamed.MainApp;

public class JmeMainJsr179 extends MIDlet
{
    private AppBase app;
    private boolean started;

    public void destroyApp(boolean unconditional)
    {
        AppContext.getInstance().shutdown();
    }

    protected void pauseApp()
    {
        if (!app.isPaused())
            // the app is paused
            app.pause();

        Display.getDisplay(this).setCurrent(null);
        notifyPaused();
    }

    protected void startApp()
    {
        // Exceptions from init, register or start are not caught here and reach the platform.
        if (!started)
        {
            started = true;

            // start the app
            app.init();
            if (JmeMainJsr179.isLocationApiAvailable())
                app.register(new GpsLocator());
            else
                app.register(new CellInfoProvider());

            app.start();
        }
        else
        {
            // the app is resumed
            if (app.isPaused())
                app.resume();
        }
    }

    public JmeMainJsr179()
    {
        app = new MainApp(this);
    }

    /**
     * Tests whether the Location API is present on the device or not.
     *
     * @return true if the location api is supported
     */
    private static boolean isLocationApiAvailable() {
        // the API is available, because the property is set.
        if (System.getProperty("microedition.location.version") != null)
        {
            return true;
        }
        // now if the location Class is found.
        try
        {
            Class.forName("javax.microedition.location.Location");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
