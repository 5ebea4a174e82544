/*
 * Carries one selection: the component, its data, an index and the command. toString shows the
 * command's label, or null when there is no command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class SelectionEvent
{
    public Component item;

    public Object data;

    public int index;

    public SelectionEvent()
    {
    }

    public String toString()
    {
        if(command != null)
        {
            return "SelectionEvent-cmd:" + command.getLabel();
        } else
        {
            return "SelectionEvent-cmd:null";
        }
    }

    public Command command;
}
