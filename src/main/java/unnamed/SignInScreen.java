/*
 * Builds the sign-in form: a credentials panel with username and password, and a preferences panel
 * with remember password, automatic sign-in and a sign-in status, each under a heading. The fields
 * are filled from stored user settings. The sign-in command checks the input, saves the
 * credentials and the automatic sign-in choice, shows progress and connects with the chosen
 * status. The exit command quits the app.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class SignInScreen extends Component implements EventListener {
    private AppContext context;
    private GameApp app;
    TextInput usernameField;
    TextInput passwordField;
    ActionTarget rememberPasswordCheck;
    ActionTarget autoSignInCheck;
    private ChoiceBox signInAsChoice;
    private ChoiceBox languageChoice;

    public SignInScreen(GameApp app, InputModeListener navigator) {
        this.context = AppContext.getInstance();
        this.app = app;
        setPadding(3, 3);

        usernameField = new ForgotUsernameItem(this, app, navigator);

        passwordField = new ForgotPasswordField(app, navigator);
        rememberPasswordCheck = new ActionTarget(Messages.bundle.get("settingsRememberPassword"));
        autoSignInCheck = new ActionTarget(Messages.bundle.get("signInSignInAutomatically"));
        // The automatic sign-in checkbox gets a listener that holds this screen.
        autoSignInCheck.addListener(new AutoSignInToggleListener(this));

        OnlineStatus statuses[] = new OnlineStatus[]
                {
                        new OnlineStatus(PresenceStatus.onlineStatus),
                        new OnlineStatus(PresenceStatus.awayStatus),
                        new OnlineStatus(PresenceStatus.busyStatus),
                        new OnlineStatus(PresenceStatus.invisibleStatus)
                };

        Language supportedLanguages[] = AppConfig.getLanguages();
        Language inputLanguage = Prefs.getInputLanguage();
        LanguageItem languageItems[] = new LanguageItem[supportedLanguages.length];
        // Languages are matched by identity; if the input language is not among the supported
        // ones, the first entry stays selected.
        int selectedIndex = 0;
        for (int i = 0; i < supportedLanguages.length; i++) {
            languageItems[i] = new LanguageItem(supportedLanguages[i]);
            if (supportedLanguages[i] == inputLanguage) {
                selectedIndex = i;
            }
        }

        // Index 0 selects the first listed status, online.
        signInAsChoice = new ChoiceBox(Messages.bundle.get("signInSignInAs"), statuses, 0);
        languageChoice = new ChoiceBox(Messages.bundle.get("settingsDisplayLanguageLabel"), languageItems, selectedIndex);
        ControlPanel credentialsPanel = new ControlPanel();
        credentialsPanel.addChild(usernameField);
        credentialsPanel.addChild(passwordField);
        ControlPanel preferencesPanel = new ControlPanel();
        preferencesPanel.addChild(rememberPasswordCheck);
        preferencesPanel.addChild(autoSignInCheck);
        preferencesPanel.addChild(signInAsChoice);
        ControlPanel languagePanel = new ControlPanel();
        languagePanel.addChild(languageChoice);
        // Each heading is added just before its panel, so the children run heading, panel,
        // heading, panel.
        setTitle(Messages.bundle.get("signInAccountLabel"));
        addChild(credentialsPanel);
        setTitle(Messages.bundle.get("signInSettingsLabel"));
        addChild(preferencesPanel);
        addCommand(Commands.signInCommand);
        setDefaultCommand(Commands.exitCommand);
        // The screen listens to itself, so its commands arrive in onCommand.
        addListener(this);
        // Fields are filled from the current settings when the screen is built.
        onSessionChanged(UserSettings.getInstance());
    }

    public final void onCommand(SelectionEvent selectionEvent) {
        // Commands are matched by identity against the shared Commands instances.
        Command cmd = selectionEvent.command;
        if (cmd == Commands.exitCommand) {
            app.exit();
            return;
        }
        if (cmd == Commands.signInCommand) {
            String username = usernameField.getText(true);
            String password = passwordField.getText(true);

            // The username "devinfo" shows the device vendor and model instead of signing in. The
            // check runs before the empty-field check, so no password is needed.
            if ("devinfo".equals(username)) {
                StringBuffer info = new StringBuffer();
                info.append("Vendor: ").append(DeviceDetector.getProfile().vendor).append("\r\n");
                info.append("Model: ").append(DeviceDetector.getProfile().device);
                Alerts.show("Device Information", info.toString(), getRoot());
                return;
            }

            // If either field is empty, an alert is shown and nothing is saved or connected.
            if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
                Alerts.show(Messages.bundle.get("alertTitleMissingFields"), Messages.bundle.get("alertBodyEnterUsernameAndPassword"), getRoot());
                return;
            }

            UserSettings settings = UserSettings.getInstance();

            // Credentials are stored, with the remember-password flag, before connecting, so they
            // persist whatever the connection result.
            settings.saveCredentials(
                    usernameField.getText(true),
                    passwordField.getText(true),
                    rememberPasswordCheck.checked
            );

            settings.setAutoSignIn(autoSignInCheck.checked);

            // The cast holds because this choice is built only from OnlineStatus items.
            OnlineStatus selected = (OnlineStatus) signInAsChoice.getSelectedItem();

            // Progress is shown before connect is called, so it is visible while the connection
            // starts.
            app.showProgress();

            context.connect(username, password, selected.status, true);
        }
    }

    public final void onSessionChanged(UserSettings settings) {
        // Null settings clear both fields and uncheck both boxes.
        if (null != settings) {
            usernameField.setText(settings.getUsername());
            passwordField.setText(settings.loadPassword());
            // Remember password is checked exactly when a stored password exists.
            rememberPasswordCheck.setChecked(settings.loadPassword() != null);
            autoSignInCheck.setChecked(settings.isAutoSignIn());
        } else {
            usernameField.setText(null);
            passwordField.setText(null);
            rememberPasswordCheck.setChecked(false);
            autoSignInCheck.setChecked(false);
        }
    }

    /**
     * Adds a section heading to the form, styled as BaseScreen.createLabel styles it.
     */
    private void setTitle(String text) {
        TextLabel label = new TextLabel(text, true);
        label.setFont(SessionHolder.current.getFont(1));
        // Colour slot 6 is set to white (0xFFFFFF) and slot 7 to -1.
        label.setColor(6, 16777215);
        label.setColor(7, -1);
        // Headings cannot take focus, so navigation moves between the input controls only.
        label.setFocusable(false);
        addChild(label);
    }
}
