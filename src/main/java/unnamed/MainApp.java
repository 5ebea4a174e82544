package unnamed;

import javax.microedition.midlet.MIDlet;

public final class MainApp extends BaseApp {

	public MainApp(MIDlet dlet) {
		super(dlet);
		// Bound before the session is initialized.
		Platform2.bind(new Resources(), new Device(dlet));

		// The session is started only for vendor id 1.
		if (1 == Config.getProfile().vendors.id) {
			Session.initialize(this, dlet, currentScreen);
		}
	}

	public final Theme2 createTheme() {
		return Theme2.create(display);
	}

	public final ConnectionFactory createRenderer() {
		return new ScreenRenderer();
	}

	public final Form3 createPage(CancelHandler cancelHandler) {
		String orientation = getProperty("X-Pax-Capture-Orientation", null);

		String imageCapture = getProperty("X-Pax-Image-Capture", null);
		if (imageCapture != null) {
			imageCapture = "capture://" + imageCapture;
			Capture.setLocator(imageCapture);
		}

		String forceNullSnapshot = getProperty("X-Pax-Force-Null-Snapshot", null);
		// Only the exact string "true" enables this.
		if (forceNullSnapshot != null && forceNullSnapshot.equals("true")) {
			Capture.forceNullSnapshot();
		}
		Page page = new Page(display, cancelHandler, orientation);
		page.addKeyListener(page);
		return page;
	}
}
