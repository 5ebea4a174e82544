/*
 * Stand-in (BlackBerry device API). Not the real API's source.
 */
package net.rim.device.api.system;

public interface KeyListener {
    boolean keyDown(int keycode, int time);

    boolean keyRepeat(int keycode, int time);

    boolean keyStatus(int keycode, int time);

    boolean keyChar(char key, int status, int time);

    boolean keyUp(int keycode, int time);
}
