/*
 * A field with no input mode, no languages and no selection. A FIRE action or any key with a
 * Unicode code point opens native input instead. Displayed text goes through Event.maskText with
 * -1.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class NullField extends Event {
   public final InputMode getInputMode() {
      return null;
   }

   public final boolean isActive() {
      return false;
   }

   public final boolean handleInput(KeyEventData event, int position, String text) {
      int keyCode;
      if ((keyCode = event.keyCode) == 0) {
         return false;
      } else {
         // FIRE, or any key code in the Unicode range 1 to 0x10FFFF, commits the field. The
         // key is never consumed.
         if (event.gameAction == Canvas.FIRE || keyCode > 0 && keyCode <= 1114111) {
            this.openNativeInput();
         }

         return false;
      }
   }

   public final boolean isSelectable() {
      return false;
   }

   /**
    * The cursor position is ignored; only the text is masked.
    */
   public final String getDisplayText(String text, int position) {
      return Event.maskText(text, -1);
   }

   public final Language[] getLanguages() {
      return null;
   }

   /**
    * Does nothing, because getLanguages offers no choices.
    */
   public final void setLocale(Language option) {
   }

   public final boolean supportsNative() {
      return true;
   }
}
