package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Receives a single LCDUI command once it is triggered.
 */
public interface CommandListener3 {
    void onCommand(Command command);
}
