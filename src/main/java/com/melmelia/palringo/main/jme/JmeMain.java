package com.melmelia.palringo.main.jme;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.AppContext;
import unnamed.AppBase;
import unnamed.CellInfoProvider;
import unnamed.GpsLocator;
import unnamed.MainApp;

public class JmeMain extends MIDlet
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
        try
        {
            if (!started)
            {
                started = true;

                // start the app
                app.init();
                // Exactly one location source is registered before start: GpsLocator when the
                // location API is detected, otherwise CellInfoProvider.
                if (JmeMain.isLocationApiAvailable())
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
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public JmeMain()
    {
        app = new MainApp(this);
    }

    /**
     * Tests whether the Location API is present on the device or not.
     *
     * @return true if the location api is supported
     */
    private static boolean isLocationApiAvailable() {
        // Both checks must pass: the system property must be set and the Location class must load.
        // Any Exception, including ClassNotFoundException, gives false.
        try {
            // get the "microedition.location.version" property
            String version =
                    System.getProperty("microedition.location.version");
            // the property is set, now check that the class can be loaded as well.
            if (version != null) {
                Class.forName("javax.microedition.location.Location");
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
