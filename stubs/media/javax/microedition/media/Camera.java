/*
 * Stand-in (media device): the camera behind capture:// (other than audio). It "sees" the picture
 * in a file: a snapshot gives that picture, in its own format or converted to the encoding asked
 * for ("encoding=jpeg", "encoding=png", ...). On a Form (USE_GUI_PRIMITIVE) it shows the picture
 * as its video; a Canvas (USE_DIRECT_VIDEO) stays as the app paints it. Not the real API's source.
 */
package javax.microedition.media;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.VideoControl;

final class Camera extends DevicePlayer implements VideoControl {
    private final String path;
    private byte[] picture;
    private BufferedImage image;
    private ImageItem item;

    Camera(String path) {
        super("video/x-camera");
        this.path = path;
    }

    void open() throws MediaException {
        try {
            InputStream in = new FileInputStream(new File(path));
            try {
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0;) {
                    all.write(buffer, 0, n);
                }
                picture = all.toByteArray();
            } finally {
                in.close();
            }
            image = ImageIO.read(new ByteArrayInputStream(picture));
        } catch (IOException e) {
            throw new MediaException("camera picture " + path + ": " + e);
        }
        if (image == null) {
            throw new MediaException("camera picture " + path + ": not a picture");
        }
    }

    public Object initDisplayMode(int mode, Object arg) {
        if (mode == USE_GUI_PRIMITIVE) {
            item = new ImageItem(null, Image.createImage(picture, 0, picture.length), ImageItem.LAYOUT_CENTER, "camera");
            return item;
        }
        return null;
    }

    public int getSourceWidth() {
        return image.getWidth();
    }

    public int getSourceHeight() {
        return image.getHeight();
    }

    public void setVisible(boolean visible) {
        if (item != null) {
            item.setImage(visible ? Image.createImage(picture, 0, picture.length) : null);
        }
    }

    // Direct video has no surface here (the Canvas shows what the app paints): there is nothing to
    // place or size.
    public void setDisplayFullScreen(boolean fullScreen) throws MediaException {
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state == UNREALIZED || state == CLOSED) {
            throw new IllegalStateException("camera not open");
        }
        // Only the text after the first '=' is used, lowercased, so "encoding=jpeg&quality=80"
        // asks ImageIO for "jpeg&quality=80" and fails, whereas MMAPI accepts such parameters.
        String wanted = imageType == null ? null : imageType.substring(imageType.indexOf('=') + 1).toLowerCase();
        if (wanted == null || wanted.equals(kind())) {
            return picture;
        }
        try {
            ByteArrayOutputStream converted = new ByteArrayOutputStream();
            if (!ImageIO.write(image, wanted, converted)) {
                throw new MediaException("no snapshot encoding " + imageType);
            }
            return converted.toByteArray();
        } catch (IOException e) {
            throw new MediaException("snapshot: " + e);
        }
    }

    /** The picture file's own format, from its first bytes. */
    private String kind() {
        if ((picture[0] & 0xFF) == 0xFF && (picture[1] & 0xFF) == 0xD8) {
            return "jpeg";
        }
        if ((picture[0] & 0xFF) == 0x89 && picture[1] == 'P') {
            return "png";
        }
        return picture[0] == 'G' ? "gif" : "bmp";
    }
}
