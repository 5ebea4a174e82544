/*
 * Builds the settings screen from check toggles and optional choice boxes for font size, display
 * language and input language, then fills them from UserSettings and Prefs. The font and language
 * choices exist only when more than one option is available, so every later use checks them for
 * null. Snapshots of the font size and both languages, taken at construction, decide whether OK
 * shows a restart alert or saves at once and how the input language is saved. Back discards edits
 * by reloading the stored values, while saveSettings writes every control back, persists Prefs and
 * returns to the app.
 */
package unnamed;

/**
 * Settings screen.
 */
public final class SettingsPage extends BaseScreen {

    // Various settings.
    private ActionTarget runOnStartup = createToggle(Messages.bundle.get("settingsRunOnStartup"));
    /**
     * Its selectable state is driven by loginAutomatically through updateRememberPasswordState.
     */
    private ActionTarget rememberPassword = createToggle(Messages.bundle.get("settingsRememberPassword"));
    private ActionTarget loginAutomatically = createToggle(Messages.bundle.get("settingsLoginAutomatically"));
    private ActionTarget playAudioMessages = createToggle(Messages.bundle.get("settingsPlayAudioMessages"));
    private ActionTarget beep = createToggle(Messages.bundle.get("settingsBeep"));
    private ActionTarget resetHelpDialogs = createToggle(Messages.bundle.get("settingsResetHelpDialogs"));
    
    /**
     * One listener shared by the toggles and all choice boxes, so any change goes to the same
     * handler.
     */
    private ScreenListener changeListener = new ScreenListener(this);


    /**
     * Has an empty caption; loadSettings and saveSettings still read and write its value.
     */
    private ActionTarget spamFilterToggle = createToggle("");

    private ChoiceBox fontSizeChoice;

    /**
     * Stored font size at creation; saveSettings replaces it when the size changes, and onCommand
     * compares the selection against it to decide on a restart.
     */
    private FontSizeOption originalFontSize = new FontSizeOption(Prefs.getFontSize());

    private ChoiceBox displayLanguageChoice;

    /**
     * Set at the end of the constructor, after loadSettings.
     */
    private Language originalDisplayLanguage;

    private ChoiceBox inputLanguageChoice;

    private Language originalInputLanguage;


    public SettingsPage(GameApp app) {
        super(Messages.bundle.get("settingsTitle"), app);
        // Its languages fill the input-language choice.
        Event keyboard = App.getInstance().getCurrent();

        // Gets a RefreshListener as well as the shared change listener added below.
        loginAutomatically.addListener(new RefreshListener(this));

        ControlPanel loginPanel = new ControlPanel();
        
        loginPanel.addChild(rememberPassword);
        loginPanel.addChild(loginAutomatically);

        loginPanel.addChild(playAudioMessages);

        loginPanel.addChild(beep);


        rememberPassword.addListener(changeListener);
        loginAutomatically.addListener(changeListener);
        playAudioMessages.addListener(changeListener);
        beep.addListener(changeListener);

        ControlPanel fontPanel = null;
        int[] fontSizes = AppConfig.getFontSizes();
        // With a null list or a single size no font choice is made and fontSizeChoice stays null.
        if (fontSizes != null && fontSizes.length > 1) {
            FontSizeOption[] options = new FontSizeOption[fontSizes.length];
            for (int i = 0; i < fontSizes.length; i++) {
                options[i] = new FontSizeOption(fontSizes[i]);
            }
            fontPanel = new ControlPanel();
            
            fontSizeChoice = new ChoiceBox(Messages.bundle.get("settingsFontSize"), options);
            fontSizeChoice.listener = changeListener;
            
            // Preselects the stored size; this relies on FontSizeOption equality, since a new
            // instance is passed.
            fontSizeChoice.selectItem(originalFontSize);
            fontPanel.addChild(fontSizeChoice);
        }

        ControlPanel displayLanguagePanel = null;
        Language[] displayLanguages = AppConfig.getLanguages();
        if (displayLanguages != null && displayLanguages.length > 1) {
            displayLanguagePanel = new ControlPanel();
            
            displayLanguageChoice = createLanguageChoice(displayLanguages, Prefs.getDisplayLanguage());
            displayLanguagePanel.addChild(displayLanguageChoice);
        }

        ControlPanel inputLanguagePanel = null;
        Language[] inputLanguages = keyboard.getLanguages();
        if (inputLanguages != null && inputLanguages.length > 1) {
            inputLanguagePanel = new ControlPanel();
            
            inputLanguageChoice = createLanguageChoice(inputLanguages, Prefs.getInputLanguage());
            inputLanguagePanel.addChild(inputLanguageChoice);
        }
        
        IconItem loginIcon = new IconItem("/images/tab_icon_contacts.png");
        loginIcon.setSelectable(false);
        appendContent(loginIcon);
        appendContent(loginPanel);
        
        if (fontPanel != null) {
            IconItem displayIcon = new IconItem("/images/tab_icon_display.png");
            displayIcon.setSelectable(false);
            appendContent(displayIcon);
            appendContent(fontPanel);
        }

        // One flag icon heads both language panels and is added if either exists.
        if (displayLanguagePanel != null || inputLanguagePanel != null) {
            IconItem languageIcon = new IconItem("/images/tab_icon_flag.png");
            languageIcon.setSelectable(false);
            appendContent(languageIcon);
        }

        if (displayLanguagePanel != null) {
            appendContent(displayLanguagePanel);
        }
        if (inputLanguagePanel != null) {
            appendContent(inputLanguagePanel);
        }

        // Runs after every control exists, because it checks the choice boxes and updates the
        // remember-password toggle.
        loadSettings();

        // Snapshot of both languages taken when the page opens; saveSettings compares them to
        // decide whether the input language should follow the display language.
        originalDisplayLanguage = Prefs.getDisplayLanguage();
        originalInputLanguage = Prefs.getInputLanguage();

        addCommands(null, Commands.backCommand);
        
        updateLayout();
    }


    final void updateRememberPasswordState() {
        // Auto sign-in needs a stored password, so the toggle is forced on and locked; turning
        // auto sign-in off unlocks it but keeps it checked.
        if (loginAutomatically.checked) {
            rememberPassword.setSelectable(false);
            rememberPassword.setChecked(true);
        } else {
            rememberPassword.setSelectable(true);
        }
        rememberPassword.repaint();
    }


    /**
     * Picks the first entry that is the same object as selected, or AUTO when the auto-language
     * preference is on, and falls back to index 0. With [AUTO, EN, DE] and selected DE, auto off
     * gives 2, auto on gives 0.
     */
    private ChoiceBox createLanguageChoice(Language[] languages, Language selected) {
        int index = 0;
        for (int i = 0; i < languages.length; i++) {
            if (languages[i] == selected || (Prefs.isAutoLanguage() && Language.AUTO.equals(languages[i]))) {
                index = i;
                break;
            }
        }
        ChoiceBox choice = new ChoiceBox(Messages.bundle.get("settingsDisplayLanguageLabel"), languages, index);
        choice.listener = changeListener;
        return choice;
    }


    private static ActionTarget createToggle(String caption) {
        return new ActionTarget(caption);
    }


    /**
     * The remember-password toggle is checked only when a password is currently saved.
     */
    public final void loadSettings() {
        UserSettings settings = UserSettings.getInstance();
        rememberPassword.setChecked(settings.loadPassword() != null);
        loginAutomatically.setChecked(settings.isAutoSignIn());
        playAudioMessages.setChecked(settings.isAutoAudio());
        beep.setChecked(settings.isBeep());
        spamFilterToggle.setChecked(settings.isSpamFilter());
        runOnStartup.setChecked(Prefs.isRunOnStartup());

        if (displayLanguageChoice != null) {
            // Reselects the stored display language only when the selection differs from it.
            if (!Prefs.getDisplayLanguage().equals(displayLanguageChoice.getSelectedItem())) {
                displayLanguageChoice.selectItem(Prefs.getDisplayLanguage());
            }
        }

        if (fontSizeChoice != null) {
            // Compares with the snapshot, then reselects the stored size.
            if (!originalFontSize.equals(fontSizeChoice.getSelectedItem())) {
                fontSizeChoice.selectItem(new FontSizeOption(Prefs.getFontSize()));
            }
        }

        // At last refresh "Remember password" state.
        updateRememberPasswordState();
    }


    public final void onCommand(SelectionEvent event) {
        // A changed display language, checked first, or a changed font size needs a restart;
        // otherwise settings are saved at once.
        if (event.command == Commands.okCommand) {
            boolean restartRequired = false;
            if (displayLanguageChoice != null) {
                Language selectedLanguage = (Language) displayLanguageChoice.getSelectedItem();
                if (!Prefs.getDisplayLanguage().equals(selectedLanguage)) {
                    restartRequired = true;
                }
            }
            if (!restartRequired) {
                if (fontSizeChoice != null) {
                    if (!originalFontSize.equals(fontSizeChoice.getSelectedItem())) {
                        restartRequired = true;
                    }
                }
            }

            if (restartRequired) {
                // The alert's listener decides what happens next; nothing is saved here.
                Alerts.showWithListener(null, Messages.bundle.get("settingsRestartAlertBody"), new ScreenEventListener(this));
            } else {
                saveSettings();
            }

            addCommands(null, Commands.backCommand);
        } else if (event.command == Commands.backCommand) {
            // Reloading the stored values discards any unsaved edits before leaving.
            loadSettings();
            addCommands(null, Commands.backCommand);
            app.show();
        }
    }


    final void saveSettings() {
        UserSettings settings = UserSettings.getInstance();
        settings.savePassword(rememberPassword.checked);
        settings.setAutoSignIn(loginAutomatically.checked);
        settings.setAutoAudio(playAudioMessages.checked);
        settings.setBeep(beep.checked);
        settings.setSpamFilter(spamFilterToggle.checked);
        Prefs.setRunOnStartup(runOnStartup.checked);
        // A one-shot action: clears the help dialogs and unticks itself.
        if (resetHelpDialogs.checked) {
            HelpDialogs.clear();
            resetHelpDialogs.setChecked(false);
        }
        if (fontSizeChoice != null) {
            if (!originalFontSize.equals(fontSizeChoice.getSelectedItem())) {
                // Font size updated.
                originalFontSize = (FontSizeOption) fontSizeChoice.getSelectedItem();
                Prefs.setFontSize(originalFontSize.size);
            }
        }
        if (displayLanguageChoice != null) {
            Language selectedLanguage = (Language) displayLanguageChoice.getSelectedItem();
            if (!Prefs.getDisplayLanguage().equals(selectedLanguage)) {
                Prefs.setDisplayLanguage(selectedLanguage);
            } else if (Language.AUTO.equals(selectedLanguage)) {
                Prefs.setDisplayLanguage(selectedLanguage);
            }
        }
        if (inputLanguageChoice != null) {
            Language selectedLanguage = (Language) inputLanguageChoice.getSelectedItem();
            // A changed input language is stored and applied to the app at once.
            if (!Prefs.getInputLanguage().equals(selectedLanguage)) {
                Prefs.setInputLanguage(selectedLanguage);
                App.getInstance().setLanguage(selectedLanguage);
            } else if (originalDisplayLanguage.equals(originalInputLanguage)) {
                Prefs.setInputLanguage(Prefs.getDisplayLanguage());
                App.getInstance().setLanguage(Prefs.getDisplayLanguage());
            }
        }
        // Persists after all setters so one save covers every change.
        Prefs.save();
        app.show();
    }
}
