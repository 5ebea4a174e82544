/*
 * Background thread that downloads one image, draws it onto the fetcher's map image and tells the
 * fetcher's callback. The request is stored on the shared fetcher, and the fetcher's close runs in
 * the finally block whatever the outcome, including the early return.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ImageLoaderThread extends Thread {
    private final ImageFetcher loader;
    private final String url;
    private final String path;

    ImageLoaderThread(final ImageFetcher loader, final String url, final String path) {
        this.loader = loader;
        this.url = url;
        this.path = path;
    }

    public final void run() {
        try {
            loader.connection = loader.connectionFactory.createRequest(url, path);
            loader.connection.setHeader("Cache-Control", "no-cache");
            loader.connection.setHeader("Content-Type", "application/x-www-form-urlencoded");
            loader.connection.setHeader("User-Agent", "Java ME Profile/MIDP-2.0 Confirguration/CLDC-1.1");
            loader.connection.setHeader("Accept_Language", "en-US");
            loader.connection.setHeader("Connection", "close");

            final HttpResponse rsp = loader.connection.getResponse();
            final byte[] data = rsp.body;
            final Image img = Image.createImage(data, 0, data.length);
            final Graphics g = loader.mapImage.getImage().getGraphics();
            // Drawn at the top-left corner, so the download overwrites the part of the existing
            // map image it covers.
            g.drawImage(img, 0, 0, Graphics.LEFT | Graphics.TOP);

            // The callback is optional: on success it receives the map image, and on an
            // IOException it is reset instead.
            if (loader.callback != null) {
                loader.callback.setScreen(loader.mapImage);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (loader.callback != null) {
                loader.callback.reset();
            }
            return;
        } finally {
            loader.close();
        }
    }
}
