package unnamed;

final class LoginListener implements ResultListener {

    private final GameApp app;    

    LoginListener(GameApp app) {
        this.app = app;
    }
            
    public final void onDisconnected() {
    }
    
    /**
     * Clears the overlay before showing the server's rejection.
     */
    public final void onMessage(String msg) {
        LayeredPanel panel = app.getRootLayer();
        panel.overlay.onReset();

        // This exact server text, ignoring case, is replaced by a localized message.
        if ("Login incorrect.".equalsIgnoreCase(msg))
            msg = Messages.bundle.getMessage("LogonFailed.LoginIncorrect");
        
        String dialogMsg = Messages.bundle.getMessage("messageFromServer") + "\n\'" + msg + "\'";
        Alerts.show(Messages.bundle.getMessage("alertBodyServerRejectedLogin"), dialogMsg, panel, 0, null);
    }
    
    public final void onConnected() {
        // Preferences are saved first, then at most one help dialog, 2 before 3.
        Prefs.flush();
        if (!HelpDialogs.isShown(2)) {
            GameApp.showDialog(2);
        } else if (!HelpDialogs.isShown(3)) {
            GameApp.showDialog(3);
        }
    }
    
}
