/*
 * Applies the presence chosen in a status popup to the account behind a sign-in row. That is
 * either the main account, for which isUnset is true, or a Bridge service account. Results other
 * than code 1 are ignored.
 */
package unnamed;

final class PopupActionListener implements DialogResultListener {
    private final SelectionList popup;
    private final SignInProgressScreen item;

    PopupActionListener(SignInProgressScreen item, SelectionList popup) {
        this.item = item;
        this.popup = popup;
    }

    public final void onResult(int code, Object result) {
        if (code == 1) {
            SelectionList list;
            Status status = ((OnlineStatus) (list = this.popup).itemData[list.selectedIndex]).status;
            SignInProgressScreen screen = this.item;
            if (screen.account.isUnset()) {
                AppContext context = AppContext.getInstance();
                // Choosing offline for the main account shuts the app context down instead of
                // setting a status.
                if(status == PresenceStatus.offlineStatus) {
                    AppContext.getInstance().shutdown();
                    return;
                }

                if(context.isOnline()) {
                    context.setStatus(status);
                } else {
                    // While offline, the choice is stored, and a connection starts only when a
                    // password is saved.
                    UserSettings settings;
                    (settings = UserSettings.getInstance()).setOnlineStatus(status);
                    if(settings.loadPassword() != null) {
                        String username = settings.getUsername();
                        String password = settings.loadPassword();
                        context.connect(username, password, status, false);
                    }
                }
            }
            else {
                Bridge bridge = (Bridge)screen.account;
                ServiceHost manager = ServiceHost.getInstance();
                if(status == PresenceStatus.offlineStatus) {
                    // Offline disables the bridge, and nothing else is sent.
                    manager.setEnabled(bridge.id, false, null);
                } else {
                    // A bridge that is offline is enabled with the new status before the update
                    // goes out.
                    if(bridge.getStatus() == PresenceStatus.offlineStatus) {
                        manager.setEnabled(bridge.id, true, status);
                    }

                    BridgeDetail update;
                    (update = new BridgeDetail()).setBridgeId(bridge.id);
                    update.onlineStatus = status;
                    update.status = bridge.getStatusText();
                    // The nickname is sent only for bridges without a username, and it is taken
                    // from the display name.
                    if(bridge.username == null) {
                        update.nickname = bridge.getDisplayName();
                    }

                    manager.send(update);
                }
            }
        }

    }
}
