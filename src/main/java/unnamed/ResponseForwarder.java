/*
 * On each change from a contact, copies its location, status text and nickname onto a
 * SelectableItem through one BridgeDetail. Presence is included only when it differs from the
 * target's current status.
 */
package unnamed;

public final class ResponseForwarder implements ChangeListener {
    private final SelectableItem target;

    public ResponseForwarder(SelectableItem target) {
        this.target = target;
    }

    public final void handle(ChangeNotifier source, Object data, int type) {
        Contact account = (Contact) source;
        // A null location is copied only while the target's status is connecting; otherwise the
        // target keeps its existing location.
        if (account.location != null || target.getStatus() == PresenceStatus.connectingStatus) {
            target.setLocation(account.location);
        }
        BridgeDetail detail = new BridgeDetail();
        detail.status = account.getStatusText();
        detail.nickname = account.getNick();
        if (target.getStatus() != account.presence) {
            detail.onlineStatus = account.presence;
        }
        target.apply(detail);
    }
}
