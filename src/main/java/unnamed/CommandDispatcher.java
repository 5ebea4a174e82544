/*
 * Maps each incoming command to a dismissal code on the shared Alerts: 1 for the OK command, -1
 * for the cancel command, and 0 for any other command.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class CommandDispatcher implements CommandHandler {

    private final Alerts alerts;
   
    CommandDispatcher(Alerts alerts) {
        this.alerts = alerts;
    }
    
   public final void onCommand(Command cmd) {
         if (Commands.okCommand.equals(cmd))
            alerts.dismiss(1);
         else if (Commands.cancelCommand.equals(cmd))
            alerts.dismiss(-1);
         else
            alerts.dismiss(0);
   }
}
