/*
 * Ties the MIDlet to the app's screens and acts as the navigator the screens call back into. Each
 * screen is created lazily by its getter, given once to the Screen with a fixed number through the
 * two-argument push, and reused from then on. Showing a screen is a later one-argument push. The
 * constructor hooks alert, notification and login listeners onto the shared item list and app
 * context. exit shuts a signed-in session down before the MIDlet is destroyed.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.midlet.MIDlet;

public final class GameApp {
	private ItemList itemList;
	public ChatCache router;
	private SessionRegistry sessionRegistry;
	private BaseMidlet baseMidlet;

	final MIDlet midlet;
	public ContactList contactListScreen;	
	public DebugPanel debugPanel;	
	public final Screen screen;
	public ServiceFormScreen serviceForm;
	public OptionsMenu optionsMenu;
	public LayeredPanel current;	

	public JoinGroupScreen joinGroupScreen;	
	
	public LayeredPanel layeredPanel;
	private Layer layer;
	
	public GameApp(MIDlet midlet, ItemList itemList,
			ChatCache router, SessionRegistry sessionRegistry,
			Screen screen, Layer layer, BaseMidlet baseMidlet) {
		
		this.itemList = itemList;
		this.sessionRegistry = sessionRegistry;
		this.router = router;
		this.screen = screen;
		this.midlet = midlet;
		this.layer = layer;
		this.baseMidlet = baseMidlet;
		
		// These listeners are registered on every construction, so a second GameApp built over the
		// same item list would add duplicates.
		itemList.root.addListener(new GhostAlertHandler(this));
		itemList.addListener(new UnsupportedBridgeAlert(this));
		Notifier.addListener(new Listener());
		
        AppContext.register(new LoginListener(this));

	}

	/** MIDlet and Application **/

	public final void openUrl(String url, boolean exitAppAfter) {
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			// Under MIDP, true means the platform can only serve the request after the MIDlet
			// exits, so the app exits. The caller can also force an exit. Any failure is printed
			// and ignored, leaving the app running.
			boolean exited = midlet.platformRequest(url);
			if (exited || exitAppAfter) {
				exit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final  void exit() {
		// While not offline, the session is shut down and a progress screen is shown. The ExitTask
		// timer then finishes the exit 1200 ms later, which gives the shutdown time to run. An
		// offline app is destroyed at once.
		if (AppContext.getInstance().getStatus() != PresenceStatus.offlineStatus) {
			AppContext.getInstance().shutdown();
			ProgressScreen progress = new ProgressScreen(false);
			screen.push(progress, -1);
			screen.push(progress);
			new Timer().schedule(new ExitTask(this), 1200);
		} else {
			midlet.notifyDestroyed();
		}
	}

	/** Screen Navigation **/

	public final void showMessageScreen() {
		screen.push(getMessageScreen());
	}
	
	public final  void open(Element session) {
        getMessageScreen().loadSession(session);
        screen.push(getMessageScreen());
        MediaManager.getInstance().markRead(session);
	}
	
	
	public final  void showLogin() {
		// The sign-in tab is selected and refilled from the stored settings before the panel is
		// shown, so it opens on the saved credentials.
		getAccountPanel().tabs.selectTab(0);
		getAccountPanel().signInPanel.onSessionChanged(UserSettings.getInstance());
		screen.push(getAccountPanel());
	}

	public static void showDialog(int help) {
		// Each help id is shown at most once. It is marked as shown before the switch, so an id
		// with no case is also recorded. Only id 1 has text.
		if (!HelpDialogs.isShown(help)) {
			HelpDialogs.markShown(help);
			switch (help) {
			case 1:
				Alerts.show(Messages.bundle.get("helpFirstUseTitle"),
						Messages.bundle.get("helpFirstUse"));
				break;
			}
		}
	}

	/**
	 * Panels
	 */

	public  final void show() {
		screen.push(getMainMenu());
	}
	
	public final boolean showAddService() {
		TrackInfo[] supportedTypes;
		// With no supported service types, nothing is pushed and false tells the caller.
		if ((supportedTypes = AppConfig.getSupportedTypes()) != null) {
			screen.push(getServiceSyncScreen(supportedTypes));
			return true;
		} else {
			return false;
		}
	}

	// local instances
	private MainMenu mainMenu;
	private MessageScreen messageScreen;
	private AccountPanel accountPanel;
	private ProfilePanel profilePanel;
	private SettingsPage settingsPage;
	private IdentityScreen identityScreen;
	private AddContactScreen addContactScreen;
	private LocationSettingsPage locationSettingsPage;
	private LocationListScreen locationListScreen;
	private ServiceSyncScreen serviceSyncScreen;
	private Widget capturePage;
	
	public final MainMenu getMainMenu() {
		// The first call creates the menu and gives it to the screen with number 1. Later calls
		// return the same instance.
		if (mainMenu == null) {
			mainMenu = new MainMenu(itemList, router, sessionRegistry, this);
			screen.push(mainMenu, 1);
		}
		return mainMenu;
	}

	private MessageScreen getMessageScreen() {
		if (messageScreen == null) {
			messageScreen = new MessageScreen(this, sessionRegistry);
			screen.push(messageScreen, 2);
		}
		return messageScreen;
	}

	private  AccountPanel getAccountPanel() {
		if (accountPanel == null) {
			accountPanel = new AccountPanel(this);
			screen.push(accountPanel, 3);
		}
		return accountPanel;
	}

	public final ProfilePanel getProfilePanel() {
		if (profilePanel == null) {
			profilePanel = new ProfilePanel(this);
			screen.push(profilePanel, 19);
		}
		return profilePanel;
	}

	public final LocationListScreen getLocationListScreen() {
		if (locationListScreen == null) {
			locationListScreen = new LocationListScreen(this, layer);
			screen.push(locationListScreen, 15);
		}
		return locationListScreen;
	}

	public final SettingsPage getSettingsList() {
		if (settingsPage == null) {
			settingsPage = new SettingsPage(this);
			screen.push(settingsPage, 6);
			settingsPage.addListener((EventListener) settingsPage);
		}
		return settingsPage;
	}

	public final IdentityScreen getIdentityScreen() {
		if (identityScreen == null) {
			identityScreen = new IdentityScreen(this);
			screen.push(identityScreen, 7);
		}
		return identityScreen;
	}

	public final AddContactScreen getAddContactScreen() {
		if (addContactScreen == null) {
			addContactScreen = new AddContactScreen(this, itemList);
			screen.push(addContactScreen, 8);
		}
		return addContactScreen;
	}

	public final LocationSettingsPage getLocationPage() {
		if (locationSettingsPage == null) {
			locationSettingsPage = new LocationSettingsPage(this, itemList);
			screen.push(locationSettingsPage, 16);
		}
		return locationSettingsPage;
	}
		
	public final ServiceSyncScreen getServiceSyncScreen(TrackInfo[] services) {
		if (serviceSyncScreen == null) {
			serviceSyncScreen = new ServiceSyncScreen(this);
			screen.push(serviceSyncScreen, 11);
		}
		// Unlike the other getters, this one refreshes the list on every call, not only when the
		// screen is first created.
		serviceSyncScreen.showServices(services);
		return serviceSyncScreen;
	}
	
	public final Widget getCapturePage() {
		if (capturePage == null) {
			capturePage = baseMidlet.createRoot(this);
			screen.push(capturePage, 10);
		}
		return capturePage;
	}
	
	/*
	 * Presence and Notifications
	 */

	public final LayeredPanel getRootPanel() {
		// screen is final, so this only happens if the constructor was given null.
		if (screen == null) {
			return null;
		} else {
			return screen.getRoot();
		}
	}

	public final  void showProgress() {
		// StatusSync is added before the main menu is entered and shown. Each call adds another
		// one.
		itemList.root.addListener(new StatusSync(this));
		LifecycleStopper stopper = new LifecycleStopper();
		getMainMenu().enter(true, stopper);
		show();
	}

}
