/*
 * Once an item has been seen ghosted and later reports offline, it sends the app back to login and
 * layer 0 and, for item state 1, shows a warning alert.
 */
package unnamed;

final class GhostAlertHandler implements ChangeListener {
    private final GameApp owner;
    private boolean       wasGhosted;

    GhostAlertHandler(GameApp owner) {
        this.owner = owner;
        this.wasGhosted = false;
    }

    public final void handle(ChangeNotifier event, Object data, int code) {
        SelectableItem item = (SelectableItem) event;
        // wasGhosted is a latch: any event with isGhosted sets it, and the handled offline
        // transition clears it.
        if (this.wasGhosted
                && item.getStatus() == PresenceStatus.offlineStatus) {
            this.wasGhosted = false;
            this.owner.showLogin();
            this.owner.getRootPanel().selectLayer(0);
            if (item.state == 1) {
                Alerts.show(Messages.bundle.get("alertTitleWarning"),
                        Messages.bundle.get("alertBodyGhosted"));
            }
        }

        if (item.isGhosted()) {
            this.wasGhosted = true;
        }

    }
}
