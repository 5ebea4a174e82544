/*
 * List row announcing an available release. It shows the release name and notes as two text lines
 * and, when activated, opens an alert with both, answered through a MemoryMonitor built on this
 * row.
 */
package unnamed;

public final class NewVersionDialog extends IconTextRow {
    String url;
    private String releaseName;
    private String releaseNotes;
    GameApp navigator;

    public NewVersionDialog(GameApp navigator, String releaseName, String url, String notes) {
        super(Resources.serviceMainIcon);
        this.navigator = navigator;
        this.url = url;
        this.releaseNotes = notes;
        this.releaseName = releaseName;
        this.setItemText(1, Messages.formatMessage("updateNewVersionConcat", releaseName, null));
        this.setItemText(2, notes);
    }

    public final boolean onItemAction() {
        Alerts.showWithListener(Messages.bundle.get("alertTitleNewVersion"),
                Messages.formatMessage("updateNewVersionConcat", this.releaseName, this.releaseNotes),
                this.getRoot(), 4, new MemoryMonitor(this));
        // Always reports the action as handled.
        return true;
    }
}
