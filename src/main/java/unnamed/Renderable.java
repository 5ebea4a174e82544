package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Renderable {

   
   /**
    * Public and set only from the constructor here, so callers may change it.
    */
   public int zOrder;
   
   public Renderable(int startLayer) {
      zOrder = startLayer;
   }
   
   public abstract void paint(Graphics g, boolean isFade, int param, int param2);
}
