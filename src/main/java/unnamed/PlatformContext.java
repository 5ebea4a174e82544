/*
 * Supplies platform services for a BlackBerry MIDlet: a shared lock object, text editors, three
 * fonts, and image decoding with downscaling. The constructor captures fonts by changing the RIM
 * default font again and again and reading the MIDP default font after each change, so each field
 * keeps the font read at that moment. The default is left at the last style and size set. The
 * constructor also installs a SoftKeyHandler key listener on the running UiApplication.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import net.rim.device.api.ui.UiApplication;

public final class PlatformContext implements Platform
{
    MIDlet midlet;
    private final Object lock;
    private Font font16;
    private Font font19;
    private Font font22;
    
    public PlatformContext(final MIDlet midlet) {
        this.lock = new Object();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(0, 22));
        this.font22 = Font.getDefaultFont();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(1, 16));
        Font.getDefaultFont();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(1, 19));
        Font.getDefaultFont();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(1, 22));
        Font.getDefaultFont();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(0, 16));
        this.font16 = Font.getDefaultFont();
        net.rim.device.api.ui.Font.setDefaultFont(net.rim.device.api.ui.Font.getDefault().derive(0, 19));
        this.font19 = Font.getDefaultFont();
        this.midlet = midlet;
        UiApplication.getUiApplication().addKeyListener(new SoftKeyHandler(this));
    }
    
    @Override
    public final Object getLock() {
        return this.lock;
    }
    
    @Override
    public final AbstractChatField createTextEditor(final String label, final String text, final int constraints, final GameApp cancelHandler, final ModeFlags dialogCallback) {
        return new TextEditor(this.midlet, label, text, constraints, cancelHandler, dialogCallback);
    }
    
    @Override
    public final TextRenderer createFont(final int face, final int size) {
        // Maps the MIDP size constants small (8), medium (0) and large (16) to font16, font19 and
        // font22; any other size gets font16, and face is ignored.
        if (size == 8) {
            return new FontWrapper(this.font16);
        }
        if (size == 0) {
            return new FontWrapper(this.font19);
        }
        if (size == 16) {
            return new FontWrapper(this.font22);
        }
        return new FontWrapper(this.font16);
    }
    
    @Override
    public final Encoder decodeImage(final byte[] data, final int maxWidth, final int maxHeight) {
        final Image image;
        final int width = (image = Image.createImage(data, 0, data.length)).getWidth();
        final int height = image.getHeight();
        int targetHeight;
        // A maxHeight of -1 keeps the aspect ratio, so the target height is maxWidth * height /
        // width.
        if (maxHeight == -1) {
            targetHeight = maxWidth * height / width;
        }
        else {
            targetHeight = maxHeight;
        }
        // An image smaller than both limits is returned as decoded.
        if (height < targetHeight && width < maxWidth) {
            return new Encoder(image, width, height);
        }
        // Downscale by 2, 4 or 8 depending on how far the image exceeds the target
        int shift;
        // Example: 160x120 with maxWidth 100 and maxHeight -1 gives target 75; 15<37 and 20<50
        // pass, 30<37 and 40<50 pass, but 60<37 fails, so shift is 1 and the result is 80x60.
        if (height >> 3 < targetHeight >> 1 && width >> 3 < maxWidth >> 1) {
            if (height >> 2 < targetHeight >> 1 && width >> 2 < maxWidth >> 1) {
                if (height >> 1 < targetHeight >> 1 && width >> 1 < maxWidth >> 1) {
                    return new Encoder(image, width, height);
                }
                shift = 1;
            }
            else {
                shift = 2;
            }
        }
        else {
            shift = 3;
        }
        final int scaledHeight = height >> shift;
        final Image scaled = Image.createImage(width >> shift, scaledHeight);
        final Graphics graphics = scaled.getGraphics();
        // Nearest-neighbour copy: a one-pixel clip at (x, y) and an offset draw place source pixel
        // (x<<shift, y<<shift) there.
        for (int y = 0; y < scaledHeight; ++y) {
            final int sourceY = y << shift;
            for (int x = 0; x < width >> shift; ++x) {
                graphics.setClip(x, y, 1, 1);
                graphics.drawImage(image, x - (x << shift), y - sourceY, 20);
            }
        }
        System.gc();
        // The Encoder gets the scaled image together with the source width and height.
        return new Encoder(scaled, width, height);
    }
}
