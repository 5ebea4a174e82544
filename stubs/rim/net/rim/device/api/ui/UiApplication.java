/*
 * Stand-in (BlackBerry device API). The app probes this class name to tell whether it runs on a
 * BlackBerry: put the BlackBerry stand-ins on the class path only of the BlackBerry starts. Not
 * the real API's source.
 */
package net.rim.device.api.ui;

import net.rim.device.api.system.Application;

public class UiApplication extends Application {
    /**
     * One fixed instance, unlike BlackBerry, which returns the running application.
     */
    private static final UiApplication application = new UiApplication();

    public static UiApplication getUiApplication() {
        return application;
    }
}
