/*
 * Builds a static-map request path for a contact's location and starts an ImageLoaderThread
 * against maps.google.com to fetch it. A blank image of the requested size is set up first as
 * mapImage. close shuts whatever connection is stored in the connection field and prints any
 * failure instead of throwing it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageFetcher {

    Layer connectionFactory;
    HttpRequest connection;
    public Thread loaderThread;
    Icon mapImage;
    public ScreenHost callback;

    public ImageFetcher(final Layer connectionFactory, final int width, final int height, final ContactInfo contactInfo) {
        this.connectionFactory = connectionFactory;
        this.mapImage = Icon.load(Image.createImage(width, height));
        final StringBuffer sb = new StringBuffer();
        sb.append("/maps/api/staticmap?center=");
        // Valid coordinates give a centre and marker at "lat,lon" with zoom 14. Otherwise the
        // URL-encoded locality and region are used, with zoom 1.
        if (contactInfo.isValid()) {
            final String position = new StringBuffer().append(contactInfo.latitude).append(",").append(contactInfo.longitude).toString();
            sb.append(position);
            sb.append("&zoom=14");
            sb.append(new StringBuffer().append("&markers=").append(position).toString());
        } else {
            final String place = new StringBuffer().append(BridgeReceiver.urlEncode(contactInfo.locality)).append(",").append(BridgeReceiver.urlEncode(contactInfo.region)).toString();
            sb.append(place);
            sb.append("&zoom=1");
            sb.append(new StringBuffer().append("&markers=").append(place).toString());
        }
        // A width of 120 and a height of 80 add "&size=120x80".
        sb.append("&size=");
        sb.append(width);
        sb.append("x");
        sb.append(height);
        sb.append("&maptype=roadmap");
        sb.append("&mobile=true");
        sb.append("&sensor=false");
        this.loaderThread = new ImageLoaderThread(this, "maps.google.com", sb.toString());
        // The fetch starts as soon as the object is constructed.
        this.loaderThread.start();
    }

    public final void close() {
        if (this.connection != null) {
            try {
                this.connection.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
