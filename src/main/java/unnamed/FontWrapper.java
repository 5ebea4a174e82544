/*
 * Adapts one lcdui Font to the TextRenderer interface, so layout code can measure and draw text
 * without knowing the font. Each drawing method first sets the font on the Graphics and then
 * draws. Measuring asks the font directly.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class FontWrapper extends TextRenderer {
    private Font font;

    public FontWrapper(int face, int size) {
        this.font = Font.getFont(face, Font.STYLE_PLAIN, size);
    }

    public FontWrapper(Font font) {
        this.font = font;
    }

    public final int measureWidth(String text, int offset, int length) {
        return this.font.substringWidth(text, offset, length);
    }

    public final int measureWidth(String text) {
        return this.font.stringWidth(text);
    }

    public final int getLineHeight() {
        return this.font.getHeight();
    }

    public final void drawTextBounded(Graphics graphics, String text, int offset, int length, int x, int y, int anchor) {
        // The Graphics is shared by everything painted in the frame, so the font is set on every
        // call instead of being assumed from an earlier draw.
        graphics.setFont(this.font);
        graphics.drawSubstring(text, offset, length, x, y, anchor);
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setFont(this.font);
        graphics.drawString(text, x, y, anchor);
    }

    public final int measureWidth(String text, int start, int fallbackLength, int end) {
        // Measures the characters from start up to end, for example start 2 and end 5 give 3
        // characters. If that range lies outside the text, the substring call throws, and the
        // width of fallbackLength characters from start is returned instead.
        try {
            return this.measureWidth(text, start, end - start);
        } catch (StringIndexOutOfBoundsException ex) {
            return this.measureWidth(text, start, fallbackLength);
        }
    }
}
