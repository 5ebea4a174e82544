/*
 * Reads launch properties and turns them into app state in two phases. init() chooses the
 * keyboards, the splash, the display and input languages and the font size, saves these to Prefs,
 * then calls the three-argument start with the progress mapper and the layer's transport. The
 * no-argument start() later copies manifest flags into AppConfig, identifies the session, and
 * either signs in with the stored password or shows login. The progress mapper moves through
 * levels 0, 5 and 11 along that path. init() must run before start(), and start() before pause()
 * or resume(), because those use the screen, layer and gameApp set earlier.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Base for the app entry point: init() reads JAD/manifest properties through AppProperties and
 * builds keyboards, locale, fonts and the screen, start() wires config and session and starts
 * login, and pause()/resume() toggle paused.
 */
public abstract class BaseMidlet extends AppBase {
	/**
	 * Stays null when the splash is disabled or its logo image did not load, and LevelMapper is
	 * then built with null.
	 */
	private ProgressScreen splashScreen;
	private LevelMapper levelMapper;
	private Screen screen;
	private GameApp gameApp;
	private AudioNotifier audioNotifier;
	private Layer layer;
	public boolean paused;
	/**
	 * Profile from DeviceDetector; every getString lookup reads it, so all flags come from this
	 * one source.
	 */
	private AppProperties props;
    public MIDlet midlet;
    
    public abstract Screen createScreen();

	/**
	 * The audio notifier is registered at once; pause() removes its listener from the queue and
	 * resume() registers it again.
	 */
	public BaseMidlet(MIDlet midlet) {
        this.midlet = midlet;
		props = DeviceDetector.getProfile();
        props.midlet = midlet;
		audioNotifier = new AudioNotifier(history);
		audioNotifier.register();
	}

	/**
	 * Returns the property named by the first argument, or the second argument when that property
	 * is absent.
	 */
	public final String getString(String key, String defaultValue) {
		String result;
		if ((result = this.props.getProperty(key)) == null) result = defaultValue;
		return result;
	}

	/**
	 * An absent property gives the default; any present value other than "true", in any letter
	 * case, gives false, so "yes" reads as false.
	 */
	private boolean getBoolean(String key, boolean defaultValue) {
		if (getString(key, null) == null) return defaultValue;
		return "true".equalsIgnoreCase(getString(key, null));
	}

	/**
	 * Unlike getBoolean there is no default: an absent property reads as false.
	 */
	private boolean isTrue(String key) {
		return "true".equalsIgnoreCase(getString(key, null));
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones: "auto, en" gives {"auto", "en"} and
	 * "a,,b," gives {"a", "b"}. The default must be non-null whenever the property may be absent,
	 * because text is used at once.
	 */
	private String[] getStringList(String key, String defaultValue) {
		String text;
		if ((text = getString(key, null)) == null) text = defaultValue;
		Vector results = new Vector();
		int parsed = 0;

		int delimiterIdx;
		while((delimiterIdx = text.indexOf(',', parsed)) != -1) {
			String current;
			if (((current = text.substring(parsed, delimiterIdx).trim()).length()) != 0) {
				results.addElement(current);
			}
			parsed = delimiterIdx + 1;
		}

		// The text after the last comma, or the whole text when there is no comma, becomes the
		// final entry if it is not blank.
		String last;
		if ((last = text.substring(parsed)).trim().length() != 0) {
			results.addElement(last.trim());
		}
        String[] resultArray = new String[results.size()];
		for (int i = 0; i < results.size(); i++) {
            resultArray[i] = (String) results.elementAt(i);
		}
		return resultArray;
	}
	
	public abstract Widget createRoot(GameApp app);
    public abstract Layer createLayer();

	public void init() {
		AppConfig.setNativeInputTitleShown(getBoolean("X-Pax-Show-Native-Input-Title", false));
		AppConfig.setTextInputHidden(this.getBoolean("X-Pax-TextInput-Hidden", false));
		// An empty preset matches no name in createKeyboard, so that orientation gets a null
		// keyboard.
		String portrait = this.getString("X-Pax-Keyboard", "");
		String landscape = getString("X-Pax-Keyboard-Landscape", "");
		Event portraitKeyboard = createKeyboard(portrait);
		Event landscapeKeyboard = createKeyboard(landscape);
		App.getInstance().setKeyboards(portraitKeyboard, landscapeKeyboard);
		screen = createScreen();
		// The splash is shown only when it is not disabled and its logo loaded; flush makes it
		// visible before the slower steps below.
		if (!getBoolean("X-Pax-SplashScreenDisabled", false) && Resources.splashLogo.getImage() != null) {
			this.splashScreen = new ProgressScreen(true);
			screen.push(this.splashScreen, -1);
			screen.push(this.splashScreen);
			screen.flush();
		}
		levelMapper = new LevelMapper(this.splashScreen);
		levelMapper.setLevel(0);
		// With no property the list is "auto, en", which gives the two tags auto and en.
		String[] supportedLocales = this.getStringList("X-Pax-Available-Locales", "auto, en");
		String defaultLocaleTag = this.getString("X-Pax-Default-Locale", "auto");
		Vector validatedLocales = new Vector();
        Language[] availableLanguages;
		int localeIndex;
		Language locale;
		// Tags that Language.forTag cannot resolve are dropped, and a tag that resolves to a
		// language already listed is kept once.
		for (localeIndex = 0; (localeIndex < supportedLocales.length); localeIndex++) {
			locale = Language.forTag(supportedLocales[localeIndex]);
			if (locale != null && !validatedLocales.contains(locale)) validatedLocales.addElement(locale);
		}
		availableLanguages = new Language[validatedLocales.size()];
		validatedLocales.copyInto(availableLanguages);
		Language storedLocale = Prefs.getDisplayLanguage();
		// A stored display language is kept only if the supported list covers it, and it becomes
		// AUTO when the automatic-language preference is set; otherwise the manifest default tag
		// is used.
		if (storedLocale != null && containsLocale(storedLocale.getLanguage(), supportedLocales)) {
			if (Prefs.isAutoLanguage()) {
				storedLocale = Language.AUTO;
			}
		} else {
			storedLocale = Language.forTag(defaultLocaleTag);
		}
		// A default tag that does not resolve becomes AUTO, and any choice whose language the
		// supported list does not cover falls back to English.
		if (storedLocale == null) storedLocale = Language.AUTO;
		if (!containsLocale(storedLocale.getLanguage(), supportedLocales)) storedLocale = Language.ENGLISH;
		// On a load failure the code retries once with English; when English was already the
		// choice, the failure is only swallowed and startup continues.
		try {
			Messages.load(storedLocale.getLanguage(), storedLocale.getCountry());
		} catch (IOException loadFailure) {
			if (!storedLocale.equals(Language.ENGLISH)) {
				storedLocale = Language.ENGLISH;
				try {
					Messages.load(storedLocale.getLanguage(), storedLocale.getCountry());
				} catch(IOException englishFailure) {
					englishFailure.printStackTrace();
					Assert.check(false, "should not be reached here");
				}
			}
		}
		Prefs.setDisplayLanguage(storedLocale);
		Language savedLocale;
		Language targetLocale;
		// The input language follows the display language when none is saved or the display is
		// AUTO; otherwise the saved input language is kept.
		targetLocale = ((savedLocale = Prefs.getInputLanguage()) == null || Language.AUTO.equals(storedLocale) ? storedLocale : savedLocale);
		Prefs.setInputLanguage(targetLocale);
		// A single save stores both languages chosen above.
		Prefs.save();
		AppConfig.setLanguages(availableLanguages);
		// TextInput reads this flag when it builds a row, to pick where its icon goes.
		SessionHolder.current.latinAmerica = storedLocale.isLatinAmerica();
		initFonts();
		// The ProfileHolder listener is attached only on platform id 1.
		if (1 == DeviceDetector.getProfile().device.platformId) {
			screen.setListener(new ProfileHolder(this));
		}
		layer = BaseMidlet.this.createLayer();
		try {
			// Any exception from the three-argument start is printed, and init returns normally.
			start(levelMapper, layer.getTransport(), getString("MIDlet-Version", null));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Runs the main startup: it pushes manifest flags into AppConfig, sets
     * the server and session identity, builds GameApp, then signs in automatically or shows login.
     */
    public final void start() {
        // Level 5 marks the start of the second startup phase on the splash progress.
        this.levelMapper.setLevel(5);
        if (isTrue("X-Pax-Track-Wheel-Only")) {
            SessionHolder.current.trackWheelOnly = true;
        }
        // Flags read with isTrue default to false; flags read with getBoolean use the default
        // given here.
        boolean allowBridgeHistory = isTrue("X-Pax-Allow-Bridge-Hist");
        boolean allowStillCapture = getBoolean("X-Pax-AllowStillCapture", true);
        boolean allowAudioCapture = getBoolean("X-Pax-AllowAudioCapture", true);
        boolean playAmrFromFile = getBoolean("X-Pax-Play-AMR-From-File", false);
        boolean fireKeyRepeat = getBoolean("X-Pax-Fire-Key-Repeat-Events", true);
        boolean swapSoftKeys = getBoolean("X-Pax-SwitchCommands", false);
        String buildTarget = getString("X-Pax-Build-Target", null);
        String appIdentifier = getString("X-Pax-App-Identifier", null);
        String serverAddr = getString("X-Pax-Server-Addr", "primary.server.example");
        String operator = getString("X-Pax-Operator", null);
        String serverPort = getString("X-Pax-Server-Port", "38535");
        String userId = getString("X-Pax-User-ID", null);
        String version = getString("MIDlet-Version", null);
        String vendor = getString("MIDlet-Vendor", null);
        String midletName = getString("MIDlet-Name", null);

        AppConfig.setSwapSoftKeys(swapSoftKeys);
        AppConfig.setVersion(version);
        AppConfig.setAudioCaptureAllowed(allowAudioCapture);
        AppConfig.setStillCaptureAllowed(allowStillCapture);
        AppConfig.setBridgeHistoryAllowed(allowBridgeHistory);
        // screen is cast to Canvas, so createScreen must return a Canvas subclass or this throws
        // ClassCastException.
        AppConfig.setTouchScreen(((Canvas) screen).hasPointerEvents());
        AppConfig.setVendor(vendor);
        AppConfig.setMidletName(midletName);
        AppConfig.setAppIdentifier(appIdentifier);
        AppConfig.setPlayAmrFromFile(playAmrFromFile);
        String inputMode = getString("X-Pax-Chat-Input-Mode", "Abc");
        // The match is exact and case-sensitive: "Abc", "abc", "ABC", "123" and "native" map to
        // their modes, and any other value sets null.
        AppConfig.setChatInputMode(inputMode.equals("Abc") ? InputMode.CAPITALIZED : inputMode.equals("abc") ? InputMode.LOWER : inputMode.equals("ABC") ? InputMode.UPPER : inputMode.equals("123") ? InputMode.NUMERIC : inputMode.equals("native") ? InputMode.NATIVE : null);
        AppConfig.setDefaultMimeType(getString("X-Pax-Mime-Type-Wav", "audio/wav"));
        screen.setFireKeyRepeat(fireKeyRepeat);

        if (serverAddr != null && serverPort != null) {
            this.connectionManager.setHost(serverAddr);
            this.connectionManager.setPort(serverPort);
        }

        // A platform value P gives "J2ME/P"; with no such system property the type is plain
        // "J2ME".
        String appType = System.getProperty("microedition.platform");
        if (appType == null) appType = "J2ME";
        else appType = new StringBuffer().append("J2ME").append('/').append(appType).toString();
        this.session.setAppType(appType);
        this.session.setVersionData(buildTarget);
        this.session.setAppIdentifier(appIdentifier);
        this.session.setOperator(operator);
        AppContext.getInstance().setUserId(userId);
        // GameApp is built only after the session identity is set, and Alerts keeps it in a static
        // field for the whole app.
        this.gameApp = new GameApp(this.midlet, this.resources, this.cache, this.history, this.screen, this.layer, this);
        Alerts.app = this.gameApp;
        VoiceRecorder.getInstance().buildTarget = buildTarget;
        this.levelMapper.setLevel(11);
        UserSettings settings = UserSettings.getInstance();
        SelectableItem root = this.resources.root;
        root.setName(settings.getUsername());
        // Uses the message bundle that init() loaded, so the app name appears in the chosen
        // language.
        root.text = Messages.bundle.get("appName");
        // Auto sign-in needs both the preference and a stored password; otherwise the login screen
        // and dialog 1 are shown.
        if (settings.isAutoSignIn() && settings.loadPassword() != null) {
            this.gameApp.showProgress();
            AppContext context = AppContext.getInstance();
            String username = settings.getUsername();
            String password = settings.loadPassword();
            Status status = settings.getOnlineStatus();
            context.connect(username, password, status, false);
        } else {
            this.gameApp.showLogin();
            GameApp.showDialog(1);
        }
        // A single flush shows either the progress screen or the login screen built above.
        this.screen.flush();
    }

	public final boolean isPaused() {
		return this.paused;
	}

	/**
	 * Each listed name is mapped with parseFontSize, and AppConfig receives every listed size, not
	 * only the chosen one.
	 */
	private void initFonts() {
		String[] fonts = getStringList("X-Pax-Available-Fonts", "small, medium");
		String defaultFont = getString("X-Pax-Default-Font", "small");
		int[] fontSizes = new int[fonts.length];
		for (int i = 0; i < fonts.length; i++) {
			fontSizes[i] = parseFontSize(fonts[i].trim());
		}
		int defaultSize = parseFontSize(defaultFont.trim());
		// -1 means no saved size, so only then is the manifest default stored.
		if (Prefs.getFontSize() == -1) {
			Prefs.setFontSize(defaultSize);
			SessionHolder.current.setFontSize(defaultSize);
		}
		// The stored size is the one the text is drawn in (the default on the first start).
		SessionHolder.current.setFontSize(Prefs.getFontSize());

		AppConfig.setFontSizes(fontSizes);
	}

	/**
	 * The match ignores case, and a language longer than two characters also matches an entry
	 * equal to its first two: "pt-BR" matches "pt".
	 */
	private static boolean containsLocale(String language, String[] supportedLocales) {
		for (int i = 0; i < supportedLocales.length; i++) {
			if ((supportedLocales[i].equalsIgnoreCase(language)) || (language.length() > 2 && supportedLocales[i].equalsIgnoreCase(language.substring(0, 2)))) return true;
		}
		return false;
	}

	/**
	 * Preset names compare ignoring case; an unknown or empty name returns null.
	 */
	private Event createKeyboard(String preset) {
		if ("Qwerty".equalsIgnoreCase(preset)) {
			return new TextInputHandler();
		} else if ("Qwerty-Pietro".equalsIgnoreCase(preset)) {
			return new PietroInput();
		} else if ("Qwerty-Multitap".equalsIgnoreCase(preset)) {
			// Each language's key map is read from this resource under its language code; if the
			// resource fails to open, the handler is returned without locales.
			String resourcePath = "/props/qwerty_multitap.properties";
			boolean enableShift = getBoolean("X-Pax-Keyboard-Shift-Enable", false);
			PredictiveInput qwertyInputHandler = new PredictiveInput(enableShift);
			try {
				PropertyFilter store = PropertyFilter.open(resourcePath);
				Language[] languages = AppConfig.getLanguages();
				for (int i = 0; i < languages.length; i++) {
					qwertyInputHandler.addLocale(languages[i], store.getProperty(languages[i].getLanguage()));
				}
			} catch(IOException e) {
				e.printStackTrace();
			}
			try {
				// An input language the handler rejects with IllegalArgumentException falls back
				// to English.
				qwertyInputHandler.setLocale(Prefs.getInputLanguage());
			} catch(IllegalArgumentException illegalLang) {
				illegalLang.printStackTrace();
				qwertyInputHandler.setLocale(Language.ENGLISH);
			}
			return qwertyInputHandler;
		} else if ("Native-Only".equalsIgnoreCase(preset)) {
			return new NullField();
		} else if ("ITU".equalsIgnoreCase(preset)) {
			String cycles = getString("X-Pax-Key-Cycles", null);
			T9TextInput ituInputHandler = new T9TextInput();
			// Key cycles are set statically on T9TextInput, so they apply to every instance.
			T9TextInput.setKeyCycles(cycles);
			return ituInputHandler;
		}
		return null;
	}

	/**
	 * "small" gives 8, "medium" 0 and "large" 16; any other name gives the same value as small.
	 */
	private static int parseFontSize(String size) {
		if (size.equalsIgnoreCase("small")) {
			return 8;
		} else if (size.equalsIgnoreCase("medium")) {
			return 0;
		} else if (size.equalsIgnoreCase("large")) {
			return 16;
		}
		return 8;
	}

	/**
	 * Pushes the screen that pause() recorded, or the login screen when none is recorded; the
	 * capture page also gets onError. The audio listener is registered again, and paused is
	 * cleared last.
	 */
	public final void resume() {
		super.resume();
		GameApp game = this.gameApp;
		if (game.current == null) {
			game.showLogin();
		} else game.screen.push(game.current);
		if (game.current == game.getCapturePage()) ((Widget) game.current).onError();
		game.getRootPanel().repaintHost();
		screen.flush();
		audioNotifier.register();
		paused = false;
	}

	/**
	 * Remembers the top screen so resume() can restore it, and detaches the audio player from the
	 * queue.
	 */
	public final void pause() {
		// current is always set to the root panel, so resume() pushes that panel back.
		super.pause();
		GameApp game = this.gameApp;
		game.current = game.getRootPanel();
		// The listener is removed from the queue directly; resume() adds it back through
		// register().
		this.audioNotifier.sessions.listeners.removeElement(audioNotifier.listener);
		paused = true;
	}
}
