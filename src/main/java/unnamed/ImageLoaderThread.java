package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageLoaderThread extends Thread {
    private final ImageFetcher loader;
    private final String url;
    private final String params;

    ImageLoaderThread(final ImageFetcher loader, final String url, final String params) {
        this.loader = loader;
        this.url = url;
        this.params = params;
    }

    /**
     * Fetches an image and paints it onto the target image's top-left corner.
     */
    public final void run() {
        try {
            loader.request = loader.factory.create(url, params);
            loader.request.setHeader("Cache-Control", "no-cache");
            loader.request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            loader.request.setHeader("User-Agent", "Java ME Profile/MIDP-2.0 Confirguration/CLDC-1.1");
            loader.request.setHeader("Accept_Language", "en-US");
            loader.request.setHeader("Connection", "close");

            final NetworkMessage rsp = loader.request.getResponse();
            final byte[] data = rsp.data;
            // A null or undecodable body raises something other than IOException, so onError isn't
            // called, but finish() still runs.
            final Image img = Image.createImage(data, 0, data.length);
            final Graphics g = loader.target.getImage().getGraphics();
            g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);

            if (loader.callback != null) {
                loader.callback.onLoaded(loader.target);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (loader.callback != null) {
                loader.callback.onError();
            }
            return;
        } finally {
            loader.finish();
        }
    }
}
