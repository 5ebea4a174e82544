/*
 * Stand-in (BlackBerry device API): injected key events. A key event goes to the application in
 * front: the camera application leaves on Escape (and the app is in front again); otherwise the
 * app's key listeners get it. Not the real API's source.
 */
package net.rim.device.api.system;

import net.rim.device.api.ui.UiApplication;

public final class EventInjector {

    public abstract static class Event {
        public abstract void post();
    }

    public static class KeyEvent extends Event {
        public static final int KEY_DOWN = 513;
        private final int event;
        private final char key;
        private final int status;
        private final int time;

        public KeyEvent(int event, char key, int status, int time) {
            this.event = event;
            this.key = key;
            this.status = status;
            this.time = time;
        }

        public void post() {
            UiApplication app = UiApplication.getUiApplication();
            if (!app.isForeground()) {
                if (event == KEY_DOWN && key == '\u001b') {
                    app.requestForeground();
                }
                return;
            }
            KeyListener[] listeners = app.getKeyListeners();
            for (int i = 0; i < listeners.length; i++) {
                if (event == KEY_DOWN && listeners[i].keyChar(key, status, time)) {
                    return;
                }
            }
        }
    }
}
