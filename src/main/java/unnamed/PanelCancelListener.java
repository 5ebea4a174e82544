/*
 * Reacts only to the alternate cancel command: it tells the panel to cancel, then shows the
 * panel's overlay again when one is attached.
 */
package unnamed;

final class PanelCancelListener implements EventListener {
	private final Panel panel;

	PanelCancelListener(Panel panel) {
		this.panel = panel;
	}

	public final void onCommand(SelectionEvent event) {
		if (event.command == Commands.cancelCommandAlt) {
			panel.onCancel();
			if (panel.overlay != null) panel.overlay.onShow();
		}
	}
}
