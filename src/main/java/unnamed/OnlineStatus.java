/*
 * Pairs a presence status with its localized label, found by comparing its reference against five
 * PresenceStatus constants.
 */
package unnamed;

public final class OnlineStatus {
    public Status status;
    private String label;

    public OnlineStatus(Status status) {
        this.status = status;
        // Any other status leaves label null, so toString then returns null.
        if (status == PresenceStatus.onlineStatus) {
            label = Messages.bundle.get("onlineStatusOnline");
        } else if (status == PresenceStatus.awayStatus) {
            label = Messages.bundle.get("onlineStatusAway");
        } else if (status == PresenceStatus.busyStatus) {
            label = Messages.bundle.get("onlineStatusBusy");
        } else if (status == PresenceStatus.invisibleStatus) {
            label = Messages.bundle.get("onlineStatusInvisible");
        } else if (status == PresenceStatus.offlineStatus) {
            label = Messages.bundle.get("statusOffline");
        }
    }

    public final String toString() {
        return label;
    }
}
