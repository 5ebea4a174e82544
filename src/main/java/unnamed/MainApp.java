/*
 * Sets up the app: the constructor binds a Theme and a PlatformFactory into SessionHolder and
 * starts ImPopupNotifier only for platform id 1. createRoot reads X-Pax properties to configure
 * MediaSession before it builds the Session root.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class MainApp extends BaseMidlet {

	public MainApp(MIDlet midlet) {
		super(midlet);
		SessionHolder.bind(new Theme(), new PlatformFactory(midlet));

		if (1 == DeviceDetector.getProfile().device.platformId) {
			ImPopupNotifier.initialize(this, midlet, history);
		}
	}

	public final Screen createScreen() {
		return Screen.create(midlet);
	}

	public final Layer createLayer() {
		return new LabelNodeFactory();
	}

	public final Widget createRoot(GameApp app) {
		String orientation = getString("X-Pax-Capture-Orientation", null);

		String imageCapture = getString("X-Pax-Image-Capture", null);
		if (imageCapture != null) {
			imageCapture = "capture://" + imageCapture;
			MediaSession.setLocator(imageCapture);
		}

		String forceNullSnapshot = getString("X-Pax-Force-Null-Snapshot", null);
		// Only the exact string "true" turns this on; any other value or no property leaves it
		// off.
		if (forceNullSnapshot != null && forceNullSnapshot.equals("true")) {
			MediaSession.forceNullSnapshot();
		}
		Session page = new Session(midlet, app, orientation);
		// The Session is registered as its own listener.
		page.addListener(page);
		return page;
	}
}
