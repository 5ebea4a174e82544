/*
 * Stand-in (media device): the members of MMAPI's VideoControl the app calls. Not the real API's
 * source.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
    int USE_GUI_PRIMITIVE = 0;
    int USE_DIRECT_VIDEO = 1;

    Object initDisplayMode(int mode, Object arg);

    int getSourceWidth();

    int getSourceHeight();

    void setVisible(boolean visible);

    void setDisplayFullScreen(boolean fullScreen) throws MediaException;

    void setDisplayLocation(int x, int y);

    void setDisplaySize(int width, int height) throws MediaException;

    byte[] getSnapshot(String imageType) throws MediaException;
}
