/*
 * Abstract text-editor component. Subclasses supply content, text formatting, labels, hints, input
 * mode and filters, while this base keeps the toggle listener and an enabled flag behind final
 * accessors. Instances come from create, which hands construction to the platform object of the
 * current session. The debug flag is static and shared by every instance.
 */
package unnamed;

public abstract class AbstractChatField extends Component implements FormListener {
   protected static boolean debugEnabled = false;
   protected ToggleListener listener;
   private boolean enabled = true;

   public static final AbstractChatField create(
         final String title, final String label, final int inputMode, final GameApp context, final ModeFlags flags) {
      // The current session holder is cast to DrawingContext, so a current value of another type
      // fails here with ClassCastException.
      return ((DrawingContext) SessionHolder.current).platform.createTextEditor(title, label, inputMode, context, flags);
   }

   public abstract Event getContent();

   public abstract String formatText(boolean trim);

   public final void setListener(final ToggleListener listener) {
      this.listener = listener;
   }

   public abstract void addMessage(String message, boolean numeric);

   public abstract void setLabel(String s);

   public abstract void setMode(int mode);

   public abstract void setItem(InputModeListener navigator);

   public abstract void setHint(String s);

   public static void setDebug(boolean v) {
      debugEnabled = v;
   }

   public abstract void setFilter(OptionSet optionSet);

   public abstract void onReset();

   public final void setEnabled(boolean v) {
      this.enabled = v;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }
}
