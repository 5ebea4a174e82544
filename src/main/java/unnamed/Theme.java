package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The application's look and feel: system fonts in the three MIDP sizes and the default widget
 * colours, light text on the dark panels.
 */
public final class Theme extends DrawingContext {
    /**
     * Widget colour slots: focused background (green highlight), text, background (the dark panel
     * grey), text out of focus. Widgets that draw on their parent set -1 (no background).
     */
    private static final int[] COLORS = { 0x547041, 0xFFFFFF, 0x3F3F3F, 0xFFFFFF };

    /** Font sizes from small to large, as MIDP size codes. */
    private static final int[] SIZES = { Font.SIZE_SMALL, Font.SIZE_MEDIUM, Font.SIZE_LARGE };

    private TextRenderer[] fonts;
    /** Index into SIZES of the text font. */
    private int base;

    /**
     * Makes the fonts through the platform; text is medium-sized until setFontSize.
     */
    public final void reset() {
        this.fonts = new TextRenderer[SIZES.length];
        for (int i = 0; i < SIZES.length; i++) {
            this.fonts[i] = createFont(Font.FACE_SYSTEM, SIZES[i]);
        }
        // Index 1 is SIZE_MEDIUM in SIZES.
        this.base = 1;
        // Mode 0 starts left to right.
        setMode(0);
    }

    /**
     * Mode 1 lays widgets out right to left, any other mode left to right.
     */
    public final void setMode(int mode) {
        this.mirrored = mode == 1;
        // enabled always mirrors the opposite of mirrored: false when laid out right to left.
        this.enabled = !this.mirrored;
    }

    /**
     * Each widget gets its own copy, since widgets change their colours.
     */
    public final int[] getColorTable() {
        int[] colors = new int[COLORS.length];
        System.arraycopy(COLORS, 0, colors, 0, COLORS.length);
        return colors;
    }

    public final TextRenderer getDefaultFont() {
        return getFont(0);
    }

    /**
     * Level 0 is the text font, level 1 the next larger size (titles, labels, commands); the
     * largest size stays the largest.
     */
    public final TextRenderer getFont(int level) {
        // Clamped at the largest size: base 1 with level 1 gives large, and base 2 with level 1
        // gives large as well.
        return this.fonts[Math.min(this.base + level, SIZES.length - 1)];
    }

    /**
     * Sets the text font by MIDP size code (Font.SIZE_SMALL 8, SIZE_MEDIUM 0, SIZE_LARGE 16), as
     * the JAD's font setting gives it.
     */
    public final void setFontSize(int size) {
        // An unknown size code leaves the text font as it was.
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == size) {
                this.base = i;
            }
        }
    }
}
