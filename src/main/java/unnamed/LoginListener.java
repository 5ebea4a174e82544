/*
 * Handles login outcomes. A server message is shown in an alert over the root panel, with the
 * reply "Login incorrect." replaced by a localized text. A successful connection saves preferences
 * and shows help dialog 2, or dialog 3 if 2 was already shown. Disconnection does nothing.
 */
package unnamed;

final class LoginListener implements ResultListener {

    private final GameApp app;    

    LoginListener(GameApp app) {
        this.app = app;
    }
            
    public final void onDisconnected() {
    }
    
    public final void onMessage(String msg) {
        LayeredPanel panel = app.getRootPanel();
        panel.overlay.onShow();

        if ("Login incorrect.".equalsIgnoreCase(msg))
            msg = Messages.bundle.get("LogonFailed.LoginIncorrect");
        
        String dialogMsg = Messages.bundle.get("messageFromServer") + "\n\'" + msg + "\'";
        Alerts.showWithListener(Messages.bundle.get("alertBodyServerRejectedLogin"), dialogMsg, panel, 0, null);
    }
    
    public final void onConnected() {
        Prefs.save();
        if (!HelpDialogs.isShown(2)) {
            GameApp.showDialog(2);
        } else if (!HelpDialogs.isShown(3)) {
            GameApp.showDialog(3);
        }
    }
    
}
