/*
 * Base for drawable items that carry a public width and paint themselves given a focus flag and a
 * target size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {

   
   public int width;
   
   public Renderable(int width) {
      this.width = width;
   }
   
   public abstract void paint(Graphics g, boolean focused, int width, int height);
}
