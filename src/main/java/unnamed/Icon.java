/*
 * Wraps an image that is either given directly or loaded lazily from a resource path; paths ending
 * in "9.png" are treated as 9-patch frames. In normal mode the loaded image is kept in the
 * instance. In weak mode it lives only in a static cache of weak references keyed by path, shared
 * by every Icon with that path, and is reloaded once collected. Loading a 9-patch scans its
 * one-pixel border into the BorderRect insets and fill colour, then crops the border away, so
 * getPatchInfo and paint depend on getImage having run first.
 */
package unnamed;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Icon {
    private final String source;
    private Image image;
    private boolean weakCache;
    private BorderRect patchInfo;
    /**
     * Maps a source path to a WeakReference to its image; entries are only added or replaced,
     * never removed.
     */
    private static final Hashtable imageCache = new Hashtable();

    public static Icon load(String source, boolean weakCache) {
        return new Icon(source, weakCache);
    }

    public static Icon load(String source) {
        return new Icon(source, false);
    }

    public static Icon load(Image image) {
        return new Icon(image);
    }

    private Icon(Image image) {
        this.image = image;
        this.source = null;
        this.weakCache = false;
    }

    private Icon(String source, boolean weakCache) {
        // Only a 9-patch source gets a BorderRect; for any other source patchInfo stays null, and
        // paint uses that to choose plain drawing.
        if(source != null && source.endsWith("9.png")) {
            this.patchInfo = new BorderRect();
        }

        this.image = null;
        this.source = source;
        this.weakCache = weakCache;
    }

    /**
     * True holds the image (leaves weak mode), false lets it go (enters weak mode): IconItem's
     * setRetained passes true while its item is shown.
     */
    public final void setRetained(boolean retained) {
        if(retained) {
            if(this.weakCache) {
                this.weakCache = false;
                // weakCache is cleared first so that getImage takes the branch that stores the
                // image in this instance.
                this.image = this.getImage();
            }
        } else if(!this.weakCache) {
            this.weakCache = true;
            // Dropping this reference leaves only the shared weak cache, so the image can be
            // reclaimed.
            this.image = null;
        }

    }

    private static Image loadImage(String path, BorderRect patch) throws IOException {
        Image img = Image.createImage(path);
        if(patch != null) {
            // 9-patch: black pixels in the 1px border mark the stretchable area
            int width = img.getWidth();
            int height = img.getHeight();
            // Sized for the longer side so the same buffer holds the top row and, later, the left
            // column.
            int[] px = new int[Math.max(width, height)];
            img.getRGB(px, 0, width, 0, 0, width, 1);

            // Inner pixels 1 to width-2 are scanned from both ends at once, and an inset counts
            // pixels from the edge of the cropped image. With width 10, a first black pixel at
            // index 3 gives left = 2, and one at index 6 reached by the right scan at x = 4 gives
            // right = 2. A negative inset means it has not been found yet.
            for(int x = 2; x <= width - 2; ++x) {
                if(patch.left < 0 && px[x - 1] == -16777216) {
                    patch.left = x - 2;
                }

                if(patch.right < 0 && px[width - x] == -16777216) {
                    patch.right = x - 2;
                }

                if(patch.left >= 0 && patch.right >= 0) {
                    break;
                }
            }

            // The same scan runs down the left column for top and bottom.
            img.getRGB(px, 0, 1, 0, 0, 1, height);

            for(int y = 2; y <= height - 2; ++y) {
                if(patch.top < 0 && px[y - 1] == -16777216) {
                    patch.top = y - 2;
                }

                if(patch.bottom < 0 && px[height - y] == -16777216) {
                    patch.bottom = y - 2;
                }

                if(patch.top >= 0 && patch.bottom >= 0) {
                    break;
                }
            }

            // Samples the pixel just inside the border at the top-left corner of the stretch area
            // as the fill colour.
            img.getRGB(px, 0, 1, patch.left + 1, patch.top + 1, 1, 1);
            patch.fillColor = px[0];
            // Crops off the marker border so callers see only the content.
            img = Image.createImage(img, 1, 1, width - 2, height - 2, Sprite.TRANS_NONE);
        }

        return img;
    }

    /**
     * Has the side effect of attempting a load.
     */
    public final boolean isLoaded() {
        return this.getImage() != null;
    }

    public final Image getImage() {
        // Loading happens on first use; a failed load leaves the image null, so the next call
        // tries again.
        if(this.source != null && this.image == null) {
            if(!this.weakCache) {
                if(this.image == null) {
                    try {
                        this.image = loadImage(this.source, this.patchInfo);
                    } catch (IOException e) {
                        System.out.println("Error loading image: " + this.source);
                    }
                }

                return this.image;
            } else {
                // shared cache; the image may be reclaimed once nobody holds it
                Reference ref = (WeakReference)imageCache.get(this.source);
                Image img = null;
                if(ref != null) {
                    img = (Image)ref.get();
                }

                if(img == null) {
                    try {
                        img = loadImage(this.source, this.patchInfo);
                        // Stored only after a successful load; in weak mode the result is never
                        // kept in the instance.
                        imageCache.put(this.source, new WeakReference(img));
                    } catch (IOException e) {
                        System.out.println("Error loading image: " + this.source);
                    }
                }

                return img;
            }
        }

        return this.image;
    }

    /**
     * Width and height both report 0 while the image cannot be loaded.
     */
    public final int getWidth() {
        Image img;
        if((img = this.getImage()) != null) {
            return img.getWidth();
        } else {
            return 0;
        }
    }

    public final int getHeight() {
        Image img;
        if((img = this.getImage()) != null) {
            return img.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Forces a load first, because the insets are filled in only while a 9-patch image is decoded.
     */
    public final BorderRect getPatchInfo() {
        if(this.image == null) {
            this.getImage();
        }

        return this.patchInfo;
    }

    public final void paint(Graphics g, int x, int y) {
        // Nothing is drawn while the image fails to load.
        Image img = this.getImage();
        if(img == null) {
            return;
        }
        // x and y are the box's width and height, as the callers pass them. 9-patch images are
        // drawn as a stretched frame over it using the scanned insets and the sampled fill colour;
        // a plain image is drawn at the box's origin.
        if(this.patchInfo != null) {
            GraphicsUtil.drawStretchedFrame(g, img, x, y, this.patchInfo.left, this.patchInfo.top, this.patchInfo.right, this.patchInfo.bottom, this.patchInfo.fillColor);
        } else {
            g.drawImage(img, 0, 0, Graphics.TOP | Graphics.LEFT);
        }

    }
}
