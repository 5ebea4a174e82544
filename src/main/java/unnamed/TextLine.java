package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One line of text in the default font, measured once when it is made.
 */
public final class TextLine {
    private final String text;
    private final TextRenderer font;
    private final int width;
    private final int height;

    public TextLine(String text) {
        this.text = text;
        // The font and size are fixed when the line is made; a later font change does not measure
        // it again.
        this.font = SessionHolder.current.getDefaultFont();
        this.width = this.font.measureWidth(text);
        this.height = this.font.getLineHeight();
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Draws the line from x, centred vertically on y.
     */
    public final void paint(Graphics g, int x, int y) {
        // Half the height up puts the text's middle on y: height 16 and y 50 draw from 42.
        this.font.drawText(g, this.text, x, y - this.height / 2, Graphics.LEFT | Graphics.TOP);
    }
}
