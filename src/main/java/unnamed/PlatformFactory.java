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

    /**
     * Returns a shared lock object, the same for every caller of this instance.
     */
    public final Object getLock() {
        return lock;
    }

    public final AbstractChatField create(String title, String caption, int contentType,
            GameApp handler, ModeFlags callback) {
        return new TextEditor(midlet, title, caption, contentType, handler, callback);
    }

    public final TextRenderer openStream(final int size, final int style) {
        return new FontWrapper(size, style);
    }

    /**
     * Target height -1 keeps the aspect ratio, e.g. 200x100 to width 50 gives 25.
     */
    public final Encoder decodeFrame(final byte[] data, final int targetWidth, int targetHeight) {
        final Image tempImage = Image.createImage(data, 0, data.length);
        final int srcWidth = tempImage.getWidth();
        final int srcHeight = tempImage.getHeight();
        if (targetHeight == -1) {
            targetHeight = targetWidth * srcHeight / srcWidth;
        }
        // Images already smaller than the target are returned as they are.
        if (srcHeight < targetHeight && srcWidth < targetWidth) {
            return new Encoder(tempImage, srcWidth, srcHeight);
        }
        int j;
        // Picks the power-of-two shrink: j = 3 divides by 8, 2 by 4 and 1 by 2.
        if (srcHeight >> 3 < targetHeight >> 1 && srcWidth >> 3 < targetWidth >> 1) {
            if (srcHeight >> 2 < targetHeight >> 1 && srcWidth >> 2 < targetWidth >> 1) {
                if (srcHeight >> 1 < targetHeight >> 1 && srcWidth >> 1 < targetWidth >> 1) {
                    return new Encoder(tempImage, srcWidth, srcHeight);
                }
                j = 1;
            } else {
                j = 2;
            }
        } else {
            j = 3;
        }
        final int destHeight = srcHeight >> j;
        final Image tempImage2 = Image.createImage(srcWidth >> j, destHeight);
        final Graphics tempGraphics = tempImage2.getGraphics();
        for (int startY = 0; startY < destHeight; startY++) {
            final int i1 = startY << j;
            for (int startX = 0; startX < srcWidth >> j; startX++) {
                // Copies one source pixel per destination pixel by clipping to 1x1 and offsetting
                // the whole image; slow, but it needs no pixel arrays.
                tempGraphics.setClip(startX, startY, 1, 1);
                tempGraphics.drawImage(tempImage, startX - (startX << j), startY - i1, Graphics.TOP
                        | Graphics.LEFT);
            }
        }
        // Frees the full-size decode before returning; the result carries the source size, not the
        // reduced one.
        System.gc();
        return new Encoder(tempImage2, srcWidth, srcHeight);
    }
}
