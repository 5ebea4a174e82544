/*
 * Static drawing helpers for LCDUI Graphics. They cover nearest-neighbor image scaling, vertical
 * color gradients, 16.16 fixed-point darkening and lightening of RGB colors, anchored drawing of
 * wrapped lines and ellipsized text, and frames built from image slices. Every tiling and slicing
 * helper narrows the clip to one band, draws the whole image offset under it, then restores the
 * saved clip, so the caller's clip is left as it was. The frame's solid center reuses a shared int
 * buffer that is refilled on each call and released once it holds more than 1000 entries.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

   /**
    * Shared pixel buffer for the frame center; fillScratch only grows it, and trimScratch swaps it
    * for an empty array.
    */
   private static int[] scratchBuffer;


   static {
      scratchBuffer = new int[0];
   }

   /**
    * Returns the shared buffer with its first length entries set to value; a larger buffer keeps
    * stale entries past length, which createRGBImage never reads because it takes exactly
    * width*height pixels.
    */
   private static synchronized int[] fillScratch(int length, int value) {
      if (scratchBuffer.length < length) {
         scratchBuffer = new int[length];
      }
      for (int i = 0; i < length; i++) {
         scratchBuffer[i] = value;
      }
      return scratchBuffer;
   }

   /**
    * Drops buffers over 1000 entries so a large frame does not keep memory alive; smaller buffers
    * are kept for reuse.
    */
   private static void trimScratch() {
      if (scratchBuffer.length > 1000) {
         scratchBuffer = new int[0];
      }
   }

   /**
    * Scales src to width nw, keeping the aspect ratio (nh = nw*sh/sw) and taking each destination
    * pixel from the nearest source pixel. Example: 100x50 scaled to nw=40 gives nh=20, and
    * destination (10,5) reads source (25,12), since 10*100/40 = 25 and 5*50/20 truncates to 12.
    */
   public static final Image scaleImage(Image src, int nw) {
      int sw = src.getWidth();
      int sh = src.getHeight();
      if (sw == nw && sh == -1) {
         return src;
      }
      int nh = nw * sh / sw;
      int[] srcRGB = new int[sw * sh];
      // Uses the source width as the scan length, so the rows are packed back to back in srcRGB.
      src.getRGB(srcRGB, 0, src.getWidth(), 0, 0, sw, sh);
      int[] dstRGB = new int[nw * nh];
      for (int dy = 0; dy < nh; dy++) {
         int sy = dy * sh / nh;
         for (int dx = 0; dx < nw; dx++) {
            int sx = dx * sw / nw;
            dstRGB[nw * dy + dx] = srcRGB[sw * sy + sx];
         }
      }
      // processAlpha true carries the source alpha into the scaled image.
      Image im = Image.createRGBImage(dstRGB, nw, nh, true);
      System.gc();
      return im;
   }

   /**
    * Fills rows y1..y2 between x1 and x2 with a vertical blend from c1 at y1 toward c2 at y2,
    * computing colors only for rows inside the current clip.
    */
   public static final synchronized void fillGradient(Graphics g, int x1, int x2, int y1, int y2, int c1, int c2) {
      // Limits the work to about 256 color bands. Example: a 600-row span gives step 600/256 = 2,
      // so each setColor covers two rows, while spans of up to 256 rows use one row per band.
      int step = y2 - y1 + 1 <= 256 ? 1 : (y2 - y1 + 1) / 256;
      int sx1 = Math.max(g.getClipX(), x1);
      int sx2 = Math.min(x2, g.getClipX() + g.getClipWidth());
      int sy1 = Math.max(g.getClipY(), y1);
      int sy2 = Math.min(y2, g.getClipY() + g.getClipHeight());
      for (int i = sy1; i < sy2; i += step) {
         // norm is the row's position as a 16.16 fraction of y2-y1; for example, 25 rows into a
         // 100-row span gives 16384 (0.25). The loop only runs when y1 < y2, so the divisor is
         // positive.
         int norm = (int) (((long) i - y1 << 32) / (y2 - y1) >> 16);
         int inv = 65536 - norm;
         // Each channel is blended as c1*(1-norm) + c2*norm in 16.16, and the sum is shifted back
         // to 0..255. Example: red 200 blending toward 0 at norm 0.25 gives 200*49152>>16 = 150.
         int r = (int) ((long) ((c1 >> 16 & 0xff) << 16) * inv >> 16) + (int) ((long) ((c2 >> 16 & 0xff) << 16) * norm >> 16) >> 16;
         int g2 = (int) ((long) ((c1 >> 8 & 0xff) << 16) * inv >> 16) + (int) ((long) ((c2 >> 8 & 0xff) << 16) * norm >> 16) >> 16;
         int b = (int) ((long) ((c1 & 0xff) << 16) * inv >> 16) + (int) ((long) ((c2 & 0xff) << 16) * norm >> 16) >> 16;
         // The alpha byte is not carried over; only the RGB channels are set.
         int c = r << 16 | g2 << 8 | b;
         g.setColor(c);
         g.fillRect(sx1, i, sx2 - sx1, step);
      }
   }

   /**
    * Darkens each channel to about 70% using 16.16 math, and the alpha byte is dropped. Because of
    * truncation, channel 200 becomes 139: the factor is 45875, and 200*45875>>16 = 139.
    */
   public static final int shade(int color) {
      int r = (color >> 16) & 255;
      int g = (color >> 8) & 255;
      int b = color & 255;
      int lf = fixedDiv(7, 10);
      int lr = fixedMul(r << 16, lf) >> 16;
      int lg = fixedMul(g << 16, lf) >> 16;
      int lb = fixedMul(b << 16, lf) >> 16;
      return Math.max(lr, 0) << 16 | Math.max(lg, 0) << 8 | Math.max(lb, 0);
   }

   /**
    * Lightens each channel by dividing it by the same 0.7 factor and capping at 255. Example: 140
    * becomes 200, while 200 would reach 285 and is capped at 255.
    */
   public static final int tint(int color) {
      int r = (color >> 16) & 255;
      int g = (color >> 8) & 255;
      int b = color & 255;
      int lf = fixedDiv(7, 10);
      int lr = fixedDiv(r *= 1 << 16, lf) >> 16;
      int lg = fixedDiv(g *= 1 << 16, lf) >> 16;
      int lb = fixedDiv(b *= 1 << 16, lf) >> 16;
      return Math.min(lr, 255) << 16 | Math.min(lg, 255) << 8 | Math.min(lb, 255);
   }

   // 16.16 fixed-point division
   private static int fixedDiv(int a, int b) {
      // Shifting a left by 32 before dividing and then right by 16 leaves a 16.16 quotient; with
      // plain ints, fixedDiv(7,10) gives 45875, about 0.7.
      return (int) (((long) a << 32) / b >> 16);
   }

   // 16.16 fixed-point multiplication
   private static int fixedMul(int a, int b) {
      // The long product holds 32.32 precision before shifting back, so a channel up to 255<<16
      // times a factor below 1.0 fits in the result.
      return (int) ((long) a * b >> 16);
   }

   /**
    * Draws a wrapped line's segments left to right from an x shifted by the anchor: RIGHT (8)
    * subtracts the full line width and HCENTER (1) subtracts half. Kind 2 segments draw their
    * slice of the line text and kind 1 segments draw their icon. Every segment advances x by its
    * width, including segments of other kinds that draw nothing. Only the vertical anchor bits
    * (mask 50: TOP, BOTTOM, VCENTER) are kept, combined with LEFT.
    */
   private static void drawSegments(Graphics g, WrappedLine line, int x, int y, int anchor) {
      int w = line.width;
      int dx = x;
      if ((anchor & 8) == 8)
         dx -= w;
      if ((anchor & 1) == 1)
         dx -= w / 2;
      TileInfo[] segments = line.segments;
      String bs = line.text;
      TextRenderer font = line.font;
      int vanchor = anchor & 50;
      int hanchor = 4;
      for (int i = 0; i < segments.length; i++) {
         if (segments[i].kind == 2)
            font.drawTextBounded(g, bs, segments[i].start, segments[i].length, dx, y, hanchor | vanchor);
         else if (segments[i].kind == 1)
            g.drawImage(segments[i].icon.image.getImage(), dx, y, vanchor | hanchor);
         dx += segments[i].width;
      }
   }

   /**
    * Chooses the x reference from the horizontal bit: l for LEFT (4), r for RIGHT (8), and the
    * midpoint of l and r for HCENTER (1). The bits are tested separately, so an anchor with none
    * of them draws nothing.
    */
   public static void drawAligned(Graphics g, WrappedLine line, int l, int r, int y, int anchor) {
      if ((anchor & 4) == 4)
         drawSegments(g, line, l, y, anchor);
      if ((anchor & 8) == 8)
         drawSegments(g, line, r, y, anchor);
      if ((anchor & 1) == 1)
         drawSegments(g, line, l + (r - l) / 2, y, anchor);
   }

   /**
    * For each kind-2 segment, draws the whole line at TOP|LEFT (36) when the current session is
    * enabled, and at TOP|RIGHT (40) otherwise.
    */
   public static void drawLabelParts(Graphics g, WrappedLine text, int l, int r, int t) {
      TileInfo[] segments = text.segments;
      for (int i = 0; i < segments.length; i++) {
         if (SessionHolder.current.enabled) {
            if (segments[i].kind == 2)
               drawAligned(g, text, l, r, t, 36);
         } else if (segments[i].kind == 2)
            drawAligned(g, text, l, r, t, 40);
      }
   }

   public static void drawEllipsized(Graphics g, TextRenderer font, String str, int l, int r, int t, int anchor,
                                     boolean forward) {
      // Passes ellipsize as false, so str is drawn in full.
      drawWrappedEllipsized(g, font, str, l, r, t, anchor, forward, false);
   }

   /**
    * When ellipsize is set, finds a cut index so that the prefix plus "..." fits in r-l, then
    * draws the text aligned within l..r. Alignment is LEFT for forward and RIGHT otherwise while
    * the session is enabled, and the two are swapped when it is not.
    */
   public static void drawWrappedEllipsized(Graphics g, TextRenderer font, String str, int l, int r, int t,
                                            int anchor, boolean forward, boolean ellipsize) {
      // -1 means the full string is drawn.
      int cut = -1;
      if (ellipsize) {
         int maxWidth = r - l;
         int avail = maxWidth - font.measureWidth("...");
         int width = 0;
         int prevWidth = 0;
         int prevIndex = 0;
         // Widths are measured 8 characters at a time. When a chunk overflows, the scan backs up
         // to the start of the last accepted chunk and halves the step, which narrows the search
         // down to single characters.
         int step = 8;
         int length = str.length();
         int i = 0;
         // advance in chunks, halving the chunk size whenever it no longer fits before the ellipsis
         while (i < length) {
            if (i + step >= length) {
               step = length - i;
            }
            int chunkW = font.measureWidth(str, i, step);
            if (width + chunkW > avail) {
               // At step 1 the first character that does not fit has been found. If the rest of
               // the string still fits in the full width without an ellipsis, nothing is cut.
               if (step == 1) {
                  int rest = i + step;
                  if (width + chunkW + font.measureWidth(str, rest, length - rest) < maxWidth) {
                     cut = -1;
                     break;
                  }
                  // Otherwise the cut falls at prevIndex, the start of the last accepted chunk.
                  cut = prevIndex;
                  break;
               }
               i = prevIndex;
               width = prevWidth;
               step /= 2;
            } else {
               prevWidth = width;
               prevIndex = i;
               width += chunkW;
               i += step;
            }
         }
      }

      if (SessionHolder.current.enabled) {
         int align = 4 | anchor;
         if (!forward) {
            align = 8 | anchor;
         }
         if (cut == -1) {
            font.drawAligned(g, str, l, r, t, align);
            return;
         }
         font.drawAligned(g, new StringBuffer().append(str.substring(0, cut)).append("...").toString(), l, r, t, align);
         return;
      }
      int align = 8 | anchor;
      if (!forward) {
         align = 4 | anchor;
      }
      if (cut == -1) {
         font.drawAligned(g, str, l, r, t, align);
         return;
      }
      font.drawAligned(g, new StringBuffer().append(str.substring(0, cut)).append("...").toString(), l, r, t, align);
   }

   /**
    * Draws str at (x,y) if it fits in w. Otherwise it first shifts x for HCENTER or RIGHT, then
    * draws the longest prefix that fits plus "..." from that left edge with a LEFT anchor.
    */
   public static void drawFittedText(Graphics g, TextRenderer font, String str, int x, int y, int w, int anchor) {
      int width = font.measureWidth(str);
      if (width <= w) {
         font.drawText(g, str, x, y, anchor);
         return;
      }

      if ((anchor & 1) == 1)
         x -= w / 2;
      else if ((anchor & 8) == 8)
         x -= w;
      int maxWidth = w - font.measureWidth("...");
      int totalWidth = 0;
      int j = 0;
      // Characters are added while they fit in w minus the ellipsis width; j becomes the index of
      // the first character that does not fit, so characters 0..j-1 are drawn.
      for (int i = 0; i < str.length(); i++) {
         int charW = font.measureWidth(str, i, 1);
         if (totalWidth + charW > maxWidth) {
            j = i;
            break;
         }
         totalWidth += charW;
      }
      font.drawTextBounded(g, str, 0, j, x, y, 4 | anchor & 50);

      font.drawText(g, "...", x + totalWidth, y, 4 | anchor & 50);
   }

   /**
    * Repeats the tileWidth-wide strip of im that starts at column ox across w pixels at (x,y),
    * clipping each copy to its slot and to height h. Example: w=50 and tileWidth=20 give 3 tiles
    * of widths 20, 20 and 10. When w divides evenly, the extra last tile is clipped to zero width
    * and draws nothing.
    */
   private static void tileHorizontal(Graphics g, Image im, int x, int y, int w, int h, int ox, int oy, int tileWidth) {
      int numTiles = 1 + w / tileWidth;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      for (int i = 0; i < numTiles; i++) {
         int tileX = x + i * tileWidth;
         int effUse = tileWidth;
         if (tileX + tileWidth > x + w) {
            effUse = (x + w) - tileX;
         }
         g.clipRect(tileX, y, effUse, h);
         g.drawImage(im, tileX - ox, y - oy, Graphics.TOP | Graphics.LEFT);
         g.setClip(clipX, clipY, clipW, clipH);
      }
   }

   /**
    * Vertical counterpart of tileHorizontal: copies the tileHeight-tall band of im that starts at
    * row oy down h pixels.
    */
   private static void tileVertical(Graphics g, Image im, int x, int y, int w, int h, int ox, int oy, int tileHeight) {
      int numTiles = 1 + h / tileHeight;
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      for (int i = 0; i < numTiles; i++) {
         int tileY = y + i * tileHeight;
         int effUse = tileHeight;
         if (tileY + tileHeight > y + h) {
            effUse = (y + h) - tileY;
         }
         g.clipRect(x, tileY, w, effUse);
         g.drawImage(im, x - ox, tileY - oy, Graphics.TOP | Graphics.LEFT);
         g.setClip(clipX, clipY, clipW, clipH);
      }
   }

   /**
    * Nine-slice frame: edges are tiled from the image borders, corners copied, and the middle
    * filled with fillColor.
    */
   public static void drawStretchedFrame(Graphics g, Image im, int w, int h,
                                         int left, int top, int right, int bottom, int fillColor) {
      int iw = im.getWidth();
      int ih = im.getHeight();
      int lrPad = left + right;
      int tbPad = top + bottom;

      // The top and bottom edges tile the image's middle columns (iw minus the left and right
      // insets) across the frame's inner width.
      tileHorizontal(g, im, left, 0, w - lrPad, top, left, 0, iw - lrPad);
      tileHorizontal(g, im, left, h - bottom, w - lrPad, bottom, left, ih - bottom, iw - lrPad);

      // The left and right edges tile the image's middle rows down the frame's inner height.
      tileVertical(g, im, 0, top, left, h - tbPad, 0, top, ih - tbPad);
      tileVertical(g, im, w - right, top, right, h - tbPad, iw - right, top, ih - tbPad);

      // Each corner is copied at its natural size from the matching corner of im.
      drawCorner(g, im, 0, 0, 0, 0, left, top);
      drawCorner(g, im, w - right, 0, iw - right, 0, right, top);
      drawCorner(g, im, w - right, h - bottom, iw - right, ih - bottom, right, bottom);
      drawCorner(g, im, 0, h - bottom, 0, ih - bottom, left, bottom);

      // The center is a solid fill drawn with processAlpha true, so fillColor's top byte sets its
      // opacity.
      int[] mid = fillScratch((w - lrPad) * (h - tbPad), fillColor);
      try {
         Image fillImage = Image.createRGBImage(mid, w - lrPad, h - tbPad, true);
         g.drawImage(fillImage, left, top, Graphics.TOP | Graphics.LEFT);
      } catch (Exception e) {
         System.out.println(new StringBuffer().append("image:").append(iw).append("x").append(ih)
                 .append(" hvPad:").append(lrPad).append(",").append(tbPad).toString());
         System.out.println(new StringBuffer().append("fillCenterWH:").append(w - lrPad).append("x").append(h - tbPad).toString());
         e.printStackTrace();
      } finally {
         trimScratch();
      }
   }

   /**
    * Fits im to height h by keeping its top and bottom thirds and repeating the middle third
    * across the gap; an image taller than h is drawn once, unchanged. Coordinates are translated
    * to (x,y) while drawing and translated back at the end.
    */
   public static void drawThreePartVertical(Graphics g, Image im, int x, int y, int h) {
      if (im.getHeight() > h) {
         g.drawImage(im, x, y, Graphics.TOP | Graphics.LEFT);
         return;
      }
      int eh = im.getHeight() / 3;
      g.translate(x, y);
      int clipX = g.getClipX();
      int clipW = g.getClipWidth();
      int clipY = g.getClipY();
      int clipH = g.getClipHeight();
      // remaining is the height the middle band must cover. Example: a 30-pixel image (eh 10) at
      // h=45 repeats the middle over 25 rows as bands 10..20, 20..30 and 30..35.
      int remaining = h - (2 * eh);
      int bandStart = eh;
      int bandEnd = eh + eh;
      // Repeats the middle band from eh to h - eh; the loop ends only when bandStart reaches that exact
      // end.
      do {
         g.clipRect(clipX, bandStart, g.getClipWidth(), bandEnd - bandStart);
         g.drawImage(im, 0, bandStart - eh, Graphics.TOP | Graphics.LEFT);
         g.setClip(clipX, clipY, clipW, clipH);
         bandStart = bandEnd;
         bandEnd += eh;
         if (bandEnd > eh + remaining) {
            bandEnd = eh + remaining;
         }
      } while (bandStart != eh + remaining);
      g.clipRect(clipX, 0, g.getClipWidth(), eh);
      g.drawImage(im, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipW, clipH);
      // The bottom third is drawn anchored at the bottom edge h, so the image's last eh rows land
      // in h-eh..h.
      g.clipRect(clipX, h - eh, g.getClipWidth(), eh);
      g.drawImage(im, 0, h, Graphics.LEFT | Graphics.BOTTOM);
      g.setClip(clipX, clipY, clipW, clipH);

      g.translate(-x, -y);
   }

   /**
    * Horizontal counterpart of drawThreePartVertical that stretches im to width w by repeating its
    * middle third between its left and right thirds; unlike the vertical version, it has no early
    * return for an image wider than w.
    */
   public static void drawThreePartHorizontal(Graphics g, Image im, int x, int y, int w) {
      int ew = im.getWidth() / 3;
      g.translate(x, y);
      int clipX = g.getClipX();
      int clipW = g.getClipWidth();
      int clipY = g.getClipY();
      int clipH = g.getClipHeight();
      int remaining = w - (2 * ew);
      int bandStart = ew;
      int bandEnd = ew + ew;
      do {
         g.clipRect(bandStart, clipY, bandEnd - bandStart, g.getClipHeight());
         g.drawImage(im, bandStart - ew, 0, Graphics.TOP | Graphics.LEFT);
         g.setClip(clipX, clipY, clipW, clipH);
         bandStart = bandEnd;
         bandEnd += ew;
         if (bandEnd > ew + remaining) {
            bandEnd = ew + remaining;
         }
      } while (bandStart != ew + remaining);
      g.clipRect(0, clipY, ew, g.getClipHeight());
      g.drawImage(im, 0, 0, Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipW, clipH);
      g.clipRect(w - ew, clipY, ew, g.getClipHeight());
      g.drawImage(im, w, 0, Graphics.TOP | Graphics.RIGHT);
      g.setClip(clipX, clipY, clipW, clipH);
      g.translate(-x, -y);
   }

   /**
    * Draws the cw x ch region of im starting at (ix,iy) onto (cx,cy) by offsetting the whole image
    * and clipping to the target rectangle, then restores the clip.
    */
   private static void drawCorner(Graphics g, Image im, int cx, int cy, int ix, int iy, int cw, int ch) {
      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipW = g.getClipWidth();
      int clipH = g.getClipHeight();
      g.clipRect(cx, cy, cw, ch);
      g.drawImage(im, cx - ix, cy - iy, Graphics.TOP | Graphics.LEFT);
      g.setClip(clipX, clipY, clipW, clipH);
   }
}
