package unnamed;

public final class NullField extends TextBase {
   public final InputMode getCursor() {
      return null;
   }

   public final boolean isMultiLine() {
      return false;
   }

   public final boolean handleInput(KeyEventData event, int position, String text) {
      int keyCode;
      if ((keyCode = event.keyCode) == 0) {
         return false;
      } else {
         // Modifier 8, or any key code in the Unicode range 1 to 0x10FFFF, commits the field. The
         // key is never consumed.
         if (event.modifiers == 8 || keyCode > 0 && keyCode <= 1114111) {
            this.commit();
         }

         return false;
      }
   }

   public final boolean isSelectable() {
      return false;
   }

   public final String getDisplayText(String text, int position) {
      return TextBase.truncate(text, -1);
   }

   public final LocaleTag[] getOptions() {
      return null;
   }

   public final void addOption(LocaleTag option) {
   }

   public final boolean isVisible() {
      return true;
   }
}
