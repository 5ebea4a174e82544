package unnamed;

import javax.microedition.lcdui.Command;

public final class KeyEventData {
    public int keyCode;
    /**
     * The Canvas game action of the key (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), or for a negative
     * key code without one the key code itself.
     */
    public int gameAction;
    public int modifiers;
    public Command command;

    /**
     * Clears all fields so one instance can be reused for each event.
     */
    public final void reset() {
        keyCode = 0;
        gameAction = 0;
        modifiers = 0;
        command = null;
    }
}
