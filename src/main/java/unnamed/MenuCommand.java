/*
 * An LCDUI Command with priority 1 that can also carry an icon and a list of linked commands. A
 * non-empty list marks it as having a submenu. The label given serves both as the command text and
 * as getLabel's value.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

public final class MenuCommand extends Command
{
    Vector linkedCommands;
    private String label;
    Icon icon;
    
    public MenuCommand(final String label, final int type) {
        this(label, label, type);
    }
    
    public MenuCommand(final String label, final Icon icon, final int type) {
        this(label, label, type);
        this.icon = icon;
    }
    
    private MenuCommand(final String label, final String text, final int type) {
        super(text, type, 1);
        this.label = label;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void add(final Command command) {
        if (this.linkedCommands == null) {
            this.linkedCommands = new Vector();
        }
        this.linkedCommands.addElement(command);
    }
    
    public final boolean hasSubmenu() {
        return this.linkedCommands != null && this.linkedCommands.size() > 0;
    }
    
    /**
     * Debug form: Header's description of this command, followed by the label in parentheses.
     */
    public final String toString() {
        return Header.describe(this) + "(" + this.label + ")";
    }
}
