package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses supply the drawing and measuring; drawAligned is built on drawText.
 */
public abstract class TextRenderer {

    public abstract void drawText(Graphics g, String s, int x, int y, int anchor);

    public abstract void drawTextBounded(Graphics g, String s, int offset, int length, int x, int y, int anchor);

    /**
     * Left wins over right when both flags are set. The centered x is midway between xLeft and
     * xRight, e.g. 10 and 100 give 55.
     */
    public final void drawAligned(final Graphics g, final String s, final int xLeft, final int xRight, final int y, final int anchor) {
        int x = 0;
        // Bit masks test only the horizontal flags, so anchors that also carry TOP or BASELINE
        // still match.
        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            x = xLeft;
        } else if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            x = xRight;
        } else {
            x = xLeft + (xRight - xLeft) / 2;
        }
        // The anchor is passed on unchanged, so drawText lines the text up on the chosen x.
        drawText(g, s, x, y, anchor);
    }

    /**
     * Width measurement variants: the characters from start to end (fallbackLength of them when
     * that range is out of bounds), length characters from offset, and the whole string.
     */
    public abstract int measureWidth(String text, int start, int fallbackLength, int end);

    public abstract int measureWidth(String text, int offset, int length);

    public abstract int measureWidth(String s);

    public abstract int getLineHeight();
}
