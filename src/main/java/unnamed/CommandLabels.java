/*
 * Holds localized command labels, each looked up once from the message bundle when the class is
 * first initialized.
 */
package unnamed;

public final class CommandLabels {
   public static final String commandClear = Messages.bundle.get("commandClear");
   public static final String commandOk = Messages.bundle.get("commandOK");
   public static final String commandCancel = Messages.bundle.get("commandCancel");      
}
