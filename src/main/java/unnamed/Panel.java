package unnamed;

import javax.microedition.lcdui.Command;

public class Panel extends LayeredPanel {
	public SplashAnimation splash = new SplashAnimation((byte)0);
	Icon backgroundTile;
	private int splashLayer;
	Refreshable returnTo;

	public Panel() {
		this.backgroundTile = Resources.alphaTransparencyImage;
		// All splash content lives in layer 1000.
		this.splashLayer = 1000;

		BackgroundPanel panelWidget = new BackgroundPanel(this, new FocusLayout((byte)0));
		panelWidget.setColor(7, -1);
		this.addLayer(this.splashLayer, panelWidget);
		this.addListener(new PanelCancelListener(this));
	}

	public final Component childAt(int x, int y) {
		Component layer = super.childAt(x, y);
		// while the splash is running only the overlay can be hit
		if (this.splash.running && layer != this.overlay) {
			return null;
		}
		return layer;
	}

	public final void setTitle(String s) {
		this.splash.text = s;
	}

	/**
	 * While the splash runs, layout keeps being refreshed; otherwise layer 0 is shown.
	 */
	protected final void layoutContents() {
		if (this.splash.running) {
			this.updateLayout();
		} else {
			this.selectLayer(0);
		}
	}

	/**
	 * Does nothing while the splash is already running, so repeated calls never add the splash
	 * widget twice.
	 */
	public final void enter(boolean cancellable, Refreshable returnTo) {
		this.returnTo = returnTo;
		if (!this.splash.running) {
			// The animator only runs for this profile version; leave stops it under the same
			// test.
			if (1 == DeviceDetector.getProfile().device.platformId) {
				ScreenAnimator.start(30);
			}

			Command command = new Command("", Command.OK, 1);
			this.splash.addCommand(command);
			if (cancellable) {
				this.splash.setDefaultCommand(Commands.cancelCommandAlt);
			}

			this.splash.setRunning(true);
			this.getLayer(this.splashLayer, false).addChild(this.splash);
			this.getLayer(this.splashLayer, false).setFocus(this.splash);
			this.getLayer(this.splashLayer, false).updateLayout();
			this.selectLayer(this.splashLayer);
			this.refreshOverlay();
		}
	}

	protected void onHide() {
		this.leave();
	}

	/**
	 * Undoes enter. Layer 100 gets focus only if it exists and has children, otherwise layer 0
	 * does.
	 */
	public final void leave() {
		if (this.splash.running) {
			this.splash.setRunning(false);
			this.getLayer(this.splashLayer, false).removeChild(this.splash);
			this.getLayer(this.splashLayer, false).updateLayout();
			if (this.getLayer(100, false) != null && this.getLayer(100, false).getChildCount() > 0) {
				this.selectLayer(100);
			} else {
				this.selectLayer(0);
			}

			if (1 == DeviceDetector.getProfile().device.platformId) {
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
