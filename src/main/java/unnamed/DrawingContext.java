package unnamed;

/**
 * Image and font creation go through platform, which must be set before either call.
 */
public abstract class DrawingContext {
    public Platform platform;
    public boolean mirrored;
    public boolean enabled = true;
    public boolean latinAmerica, trackWheelOnly, focusWrap, wrapCaret, wrapLines;

    public final Encoder createImage(byte[] data, int maxWidth, int maxHeight) {
        return this.platform.decodeImage(data, maxWidth, maxHeight);
    }

    public final TextRenderer createFont(int face, int size) {
        // Sends face and size on to createFont.
        return this.platform.createFont(face, size);
    }

    public abstract void reset();

    public abstract void setMode(int mode);

    public abstract int[] getColorTable();

    public abstract TextRenderer getDefaultFont();

    public abstract TextRenderer getFont(int size);

    public abstract void setFontSize(int size);
}
