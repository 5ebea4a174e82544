package unnamed;

/**
 * Copies an account event's message, detail and presence onto the target item.
 */
public final class ResponseForwarder implements ResultHandler2 {
    private final SelectableItem target;

    public ResponseForwarder(SelectableItem target) {
        this.target = target;
    }

    public final void handle(EventDispatcher2 source, Object data, int type) {
        Account2 pending = (Account2) source;
        // The key is removed when it is present, or whenever the target is connecting, even with a
        // null key.
        if (pending.location != null || target.getStatus() == PresenceStatus.connectingStatus) {
            target.setLocation(pending.location);
        }
        BridgeDetail status = new BridgeDetail();
        status.status = pending.getStatusText();
        status.nickname = pending.getNick();
        // Presence is set only when it differs, so an unchanged presence leaves that field unset
        // in the update.
        if (target.getStatus() != pending.presence) {
            status.onlineStatus = pending.presence;
        }
        target.apply(status);
    }
}
