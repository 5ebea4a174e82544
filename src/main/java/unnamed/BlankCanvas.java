package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An empty black canvas, shown for a moment so that the camera's video appears once the app's
 * screen is shown again.
 */
final class BlankCanvas extends Canvas {
    protected final void paint(Graphics g) {
        // The black fill covers the whole canvas, so nothing of the previous screen remains.
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
