/*
 * Stand-in (BlackBerry device API): the members of the device font the app calls. Choosing a
 * default here does not change the lcdui fonts MicroEmulator draws with. Not the real API's
 * source.
 */
package net.rim.device.api.ui;

public class Font {
    private static Font defaultFont = new Font(0, 19);
    private final int style;
    private final int height;

    private Font(int style, int height) {
        this.style = style;
        this.height = height;
    }

    public static Font getDefault() {
        return defaultFont;
    }

    public static void setDefaultFont(Font font) {
        defaultFont = font;
    }

    public Font derive(int style, int height) {
        // Keeps only the style and height given, with no typeface, unlike BlackBerry, where derive
        // starts from this font.
        return new Font(style, height);
    }

    public String toString() {
        return "Font style " + style + " height " + height;
    }
}
