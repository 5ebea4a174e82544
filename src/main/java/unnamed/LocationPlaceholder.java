/*
 * Image item that, while it has no image, paints a location icon followed by a status text
 * centered in its bounds. The text is a failure message when loadFailed is set and a loading
 * message otherwise. Once the superclass image holder returns an image, painting is left to the
 * superclass.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class LocationPlaceholder extends IconItem {

   
   private Icon icon = Resources.locationIcon;
   boolean loadFailed;
   
   public LocationPlaceholder() {
      super((Image) null);
   }
   
   protected final void paintContent(Graphics g) {
      Image im = super.image.getImage();
      if (im == null) {
         String text;
         if (loadFailed) {
            text = Messages.bundle.get("locationFailedToLoadImage");
         } else {
            text = Messages.bundle.get("locationLoadingImage");
         }
         int iconW = icon.getWidth();
         int textW = Layout.measureWidth(text);
         int spacing = 4;
         // Centers icon, 4-pixel gap and text as one group; for example, width 200, icon 16 and
         // text 100 give startX 100-60 = 40.
         int startX = getWidth() / 2 - (iconW + spacing + textW) / 2;
         int cy = getHeight() / 2;
         Image iconIm = icon.getImage();
         g.drawImage(iconIm, startX, cy, Graphics.LEFT | Graphics.VCENTER);
         Layout.drawText(g, text, startX + iconW + spacing, cy - Layout.spacing() / 2, Graphics.LEFT | Graphics.TOP);
      } else {
         super.paintContent(g);
      }
   }
}
