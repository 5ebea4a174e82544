package unnamed;

/**
 * Image and font creation go through provider, which must be set before either call.
 */
public abstract class DrawingContext {
    public Platform provider;
    public boolean mirrored;
    public boolean enabled = true;
    public boolean latinAmerica, trackWheelOnly, focusWrap, wrapCaret, wrapLines;

    public final Encoder createImage(byte[] data, int offset, int length) {
        return this.provider.decodeFrame(data, offset, length);
    }

    public final TextRenderer createFont(int face, int size) {
        // Sends face and size on to openStream.
        return this.provider.openStream(face, size);
    }

    public abstract void reset();

    public abstract void setMode(int mode);

    public abstract int[] getColorTable();

    public abstract TextRenderer getDefaultFont();

    public abstract TextRenderer getFont(int size);

    public abstract void setFontSize(int size);
}
