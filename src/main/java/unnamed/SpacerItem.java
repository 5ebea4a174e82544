/*
 * A Renderable whose paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpacerItem extends Renderable {
    public SpacerItem() {
        super(3);
    }

    public final void paint(Graphics g, boolean focused, int width, int height) {
    }
}
