/*
 * Callback interface through which LCDUI command actions are delivered to a handler.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public interface CommandHandler {
    void onCommand(Command command);
}
