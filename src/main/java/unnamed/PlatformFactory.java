/*
 * Platform implementation for MIDP. It hands out one shared lock object, creates text editors and
 * fonts, and decodes image bytes into an Encoder, first shrinking large images by a power of two.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class PlatformFactory implements Platform {
    private MIDlet midlet;

    public PlatformFactory(MIDlet midlet) {
        this.midlet = midlet;
    }

    private final Object lock = new Object();

    public final Object getLock() {
        return lock;
    }

    public final AbstractChatField createTextEditor(String title, String caption, int contentType,
            GameApp handler, ModeFlags callback) {
        return new TextEditor(midlet, title, caption, contentType, handler, callback);
    }

    public final TextRenderer createFont(final int face, final int size) {
        return new FontWrapper(face, size);
    }

    public final Encoder decodeImage(final byte[] data, final int targetWidth, int targetHeight) {
        final Image image = Image.createImage(data, 0, data.length);
        final int srcWidth = image.getWidth();
        final int srcHeight = image.getHeight();
        // A target height of -1 keeps the aspect ratio; for example, a target width of 100 with a
        // 400x300 source gives a height of 75.
        if (targetHeight == -1) {
            targetHeight = targetWidth * srcHeight / srcWidth;
        }
        // Kept at full size when both sides are already below the target.
        if (srcHeight < targetHeight && srcWidth < targetWidth) {
            return new Encoder(image, srcWidth, srcHeight);
        }
        int shift;
        // Picks the power-of-two shrink: shift = 3 divides by 8, 2 by 4 and 1 by 2.
        if (srcHeight >> 3 < targetHeight >> 1 && srcWidth >> 3 < targetWidth >> 1) {
            // Example: a 400x300 source with a 160x120 target passes the divide-by-8 test (37<60,
            // 50<80) but fails the divide-by-4 test (75<60), so shift is 2.
            if (srcHeight >> 2 < targetHeight >> 1 && srcWidth >> 2 < targetWidth >> 1) {
                if (srcHeight >> 1 < targetHeight >> 1 && srcWidth >> 1 < targetWidth >> 1) {
                    return new Encoder(image, srcWidth, srcHeight);
                }
                shift = 1;
            } else {
                shift = 2;
            }
        } else {
            shift = 3;
        }
        // With that example, the scaled image is 100x75.
        final int destHeight = srcHeight >> shift;
        final Image scaled = Image.createImage(srcWidth >> shift, destHeight);
        final Graphics graphics = scaled.getGraphics();
        for (int y = 0; y < destHeight; y++) {
            final int sourceY = y << shift;
            for (int x = 0; x < srcWidth >> shift; x++) {
                graphics.setClip(x, y, 1, 1);
                // A 1x1 clip at (x,y) with the source offset by x<<shift and y<<shift copies every
                // 2^shift-th pixel, a nearest-neighbour shrink.
                graphics.drawImage(image, x - (x << shift), y - sourceY, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
        System.gc();
        // The Encoder receives the source's original width and height, not the scaled ones.
        return new Encoder(scaled, srcWidth, srcHeight);
    }
}
