package unnamed;

final class UnsupportedBridgeAlert implements ChangeListener {
    private final GameApp owner;

    UnsupportedBridgeAlert(GameApp owner) {
        this.owner = owner;
    }

    public final void handle(ChangeNotifier event, Object data, int code) {
        // Only event code 4 shows the alert; every other code is ignored.
        if (code == 4) {
            Alerts.showWithListener(null,

                    Messages.bundle.get("alertBodyUnsupportedBridges"),
                    this.owner.getRootPanel(), 0, null);
        }

    }
}
