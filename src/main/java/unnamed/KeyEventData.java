package unnamed;

import javax.microedition.lcdui.Command;

public final class KeyEventData {
    public int keyCode;
    public int eventType;
    public int modifiers;
    public Command command;

    /**
     * Clears all fields so one instance can be reused for each event.
     */
    public final void reset() {
        keyCode = 0;
        eventType = 0;
        modifiers = 0;
        command = null;
    }
}
