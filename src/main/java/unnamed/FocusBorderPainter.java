package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FocusBorderPainter
extends Renderable {
    public FocusBorderPainter() {
        super(1);
    }
    
    @Override
    public final void paint(final Graphics graphics, final boolean b, final int n, final int n2) {
        // Draws a 1 px black outline just inside the n by n2 area, only when the flag is set.
        if (b) {
            graphics.setColor(0);
            graphics.drawRect(0, 0, n - 1, n2 - 1);
        }
    }
}
