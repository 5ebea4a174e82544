package unnamed;

import javax.microedition.lcdui.Command;

public class Panel extends LayeredPanel {
	public SplashAnimation state = new SplashAnimation((byte)0);
	Icon backgroundTile;
	private int mainIndex;
	Refreshable returnTo;

	public Panel() {
		this.backgroundTile = Resources.alphaTransparencyImage;
		// All splash content lives in layer 1000.
		this.mainIndex = 1000;

		BackgroundPanel panelWidget = new BackgroundPanel(this, new FocusLayout((byte)0));
		panelWidget.setColor(7, -1);
		this.addLayer(this.mainIndex, panelWidget);
		this.addListener(new PanelCancelListener(this));
	}

	public final Widget2 childAt(int i, int i1) {
		Widget2 layer = super.childAt(i, i1);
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
	protected final void layoutContents() {
		if (this.state.running) {
			this.updateLayout();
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
			if (1 == AppConfig2.getProfile().device.platformId) {
				ScreenAnimator.start(30);
			}

			Command command = new Command("", Command.OK, 1);
			this.state.addCommand(command);
			if (flag) {
				this.state.setDefaultCommand(Commands.cancelCommandAlt);
			}

			this.state.setRunning(true);
			this.getLayer(this.mainIndex, false).addChild(this.state);
			this.getLayer(this.mainIndex, false).setFocus(this.state);
			this.getLayer(this.mainIndex, false).updateLayout();
			this.selectLayer(this.mainIndex);
			this.refreshOverlay();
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
			this.getLayer(this.mainIndex, false).updateLayout();
			if (this.getLayer(100, false) != null && this.getLayer(100, false).getChildCount() > 0) {
				this.selectLayer(100);
			} else {
				this.selectLayer(0);
			}

			if (1 == AppConfig2.getProfile().device.platformId) {
				ScreenAnimator.stop();
			}
		}
	}

	/**
	 * The cancel command of a busy panel: the object given to enter is told to drop its work.
	 */
	public final void onCancel() {
		this.returnTo.onRefresh();
	}
}
