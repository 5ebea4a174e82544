package unnamed;

public final class OnlineStatus {
    public Target status;
    private String label;

    /**
     * Labels are matched by identity with the shared status objects; any other status leaves the
     * label, and so toString, null.
     */
    public OnlineStatus(Target status) {
        this.status = status;
        if (status == Sortable.onlineStatus) {
            label = Localizer.bundle.getString("onlineStatusOnline");
        } else if (status == Sortable.awayStatus) {
            label = Localizer.bundle.getString("onlineStatusAway");
        } else if (status == Sortable.busyStatus) {
            label = Localizer.bundle.getString("onlineStatusBusy");
        } else if (status == Sortable.invisibleStatus) {
            label = Localizer.bundle.getString("onlineStatusInvisible");
        } else if (status == Sortable.offlineStatus) {
            label = Localizer.bundle.getString("statusOffline");
        }
    }

    public final String toString() {
        return label;
    }
}
