package unnamed;

import javax.microedition.lcdui.Command;

public class Panel extends LayeredPanel {
	public SplashAnimation state = new SplashAnimation((byte)0);
	Icon display;
	private int mainIndex;
	Refreshable returnTo;

	public Panel() {
		this.display = Resources.alphaTransparencyImage;
		// All splash content lives in layer 1000.
		this.mainIndex = 1000;

		PanelWidget panelWidget = new PanelWidget(this, new FocusLayout((byte)0));
		panelWidget.setColor(7, -1);
		this.addLayer(this.mainIndex, panelWidget);
		this.addListener(new PanelHelper(this));
	}

	public final Widget2 layerAt(int i, int i1) {
		Widget2 layer = super.layerAt(i, i1);
		// while the splash is running only the overlay can be hit
		if (this.state.running && layer != this.overlay) {
			return null;
		}
		return layer;
	}

	public final void setTitle(String s) {
		this.state.text = s;
	}

	/**
	 * While the splash runs, layout keeps being refreshed; otherwise layer 0 is shown.
	 */
	protected final void onLayoutComplete() {
		if (this.state.running) {
			this.refreshLayout();
		} else {
			this.selectLayer(0);
		}
	}

	/**
	 * Does nothing while the splash is already running, so repeated calls never add the state
	 * widget twice.
	 */
	public final void enter(boolean flag, Refreshable returnTo) {
		this.returnTo = returnTo;
		if (!this.state.running) {
			// The animator only runs for this profile version; reload stops it under the same
			// test.
			if (1 == AppConfig2.getProfile().vendors.version) {
				ScreenAnimator.start(30);
			}

			Command command = new Command("", Command.OK, 1);
			this.state.setLeftCommand(command);
			if (flag) {
				this.state.setRightCommand(Commands.cancelAltCommand);
			}

			this.state.setRunning(true);
			this.getLayer(this.mainIndex, false).addChild(this.state);
			this.getLayer(this.mainIndex, false).setFocus(this.state);
			this.getLayer(this.mainIndex, false).revalidate();
			this.hostPanel.selectLayer(this.mainIndex);
			this.hostPanel.refreshOverlay();
		}
	}

	protected void onHide() {
		this.reload();
	}

	/**
	 * Undoes enter. Layer 100 gets focus only if it exists and has children, otherwise layer 0
	 * does.
	 */
	public final void reload() {
		if (this.state.running) {
			this.state.setRunning(false);
			this.getLayer(this.mainIndex, false).removeChild(this.state);
			this.getLayer(this.mainIndex, false).revalidate();
			if (this.getLayer(100, false) != null && this.getLayer(100, false).getChildCount() > 0) {
				this.selectLayer(100);
			} else {
				this.selectLayer(0);
			}

			if (1 == AppConfig2.getProfile().vendors.version) {
				ScreenAnimator.stop();
			}
		}
	}
}
