package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Measuring and drawing with the look and feel's default font.
 */
public final class Layout {

    /**
     * Only static helpers, so there are no instances.
     */
    private Layout() {
    }

    /**
     * The height of one line of the default font.
     */
    public static int spacing() {
        // The font is looked up on every call, so it follows whatever SessionHolder.current holds.
        return SessionHolder.current.getDefaultFont().getLineHeight();
    }

    public static int measureWidth(String text) {
        return SessionHolder.current.getDefaultFont().measureWidth(text);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor) {
        SessionHolder.current.getDefaultFont().drawText(g, text, x, y, anchor);
    }
}
