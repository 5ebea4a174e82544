/*
 * BlackBerry key listener that forwards two device key codes to the current LCDUI displayable as
 * soft-key presses, returning true so the press counts as handled. Every other key, every event
 * other than keyDown, and any key arriving while the current displayable is not a Screen return
 * false, leaving the event to the system.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import net.rim.device.api.system.KeyListener;

final class SoftKeyHandler implements KeyListener {
   private final PlatformContext owner;

   SoftKeyHandler(final PlatformContext owner) {
      this.owner = owner;
   }

   public final boolean keyDown(final int keyCode, final int time) {
      final Displayable currentDisplayable;
      // The displayable is read from the owner's MIDlet on each key press.
      if ((currentDisplayable = Display.getDisplay(this.owner.midlet).getCurrent()) instanceof Screen) {
         // map the device keys to the left (-6) and right (-7) soft keys
         if (keyCode == 268566528) {
            ((Screen) currentDisplayable).keyPressed(-6);
            return true;
         } else if (keyCode == 1769472) {
            ((Screen) currentDisplayable).keyPressed(-7);
            return true;
         }
      }
      return false;
   }

   public final boolean keyRepeat(final int keyCode, final int time) {
      return false;
   }

   public final boolean keyStatus(final int keyCode, final int time) {
      return false;
   }

   public final boolean keyChar(final char key, final int status, final int time) {
      return false;
   }

   public final boolean keyUp(final int keyCode, final int time) {
      return false;
   }
}
