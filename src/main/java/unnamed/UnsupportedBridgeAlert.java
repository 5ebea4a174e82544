package unnamed;

final class UnsupportedBridgeAlert implements ResultHandler2 {
    private final GameApp owner;

    UnsupportedBridgeAlert(GameApp owner) {
        this.owner = owner;
    }

    public final void handle(EventDispatcher2 event, Object chat, int player) {
        // Only player value 4 shows the alert; every other value is ignored.
        if (player == 4) {
            Alerts.showWithListener(null,

                    Messages.bundle.get("alertBodyUnsupportedBridges"),
                    this.owner.getRootPanel(), 0, null);
        }

    }
}
