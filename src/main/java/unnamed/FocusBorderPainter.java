package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FocusBorderPainter
extends Renderable {
    public FocusBorderPainter() {
        super(1);
    }
    
    @Override
    public final void paint(final Graphics graphics, final boolean focused, final int width, final int height) {
        // Draws a 1 px black outline just inside the width by height area, only when focused.
        if (focused) {
            graphics.setColor(0);
            graphics.drawRect(0, 0, width - 1, height - 1);
        }
    }
}
