/*
 * Builds the account-creation form (email, password and confirmation fields, an info button and a
 * title) and runs sign-up from it. When the create command arrives, onCommand checks the fields,
 * then hands off to accountSubmitter and an AccountRegistrationThread; the exit command leaves the
 * app instead. fetchCaptcha downloads a captcha image through createRequest and keeps the open
 * request in a field, so onRefresh can close it from outside. captchaStamp is static, so all
 * instances share the stamp of the most recent captcha fetch.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

public final class CreateAccountScreen extends Component implements EventListener, Refreshable {
    /**
     * Set to the current time in milliseconds on each fetchCaptcha call and sent as the captcha
     * query value; stays null until the first fetch.
     */
    static String captchaStamp = null;

    private Layer connectionFactory;
    GameApp app;
    AccountPanel accountSubmitter;
    private InputModeListener navigator;
    TextInput emailInput;
    TextInput passwordInput;
    private TextInput confirmInput;
    /**
     * Last request made by fetchCaptcha, kept after the fetch so onRefresh can close it.
     */
    HttpRequest request;
    /**
     * While non-null, onCommand refuses to submit without a captcha answer.
     */
    Component captchaForm;
    IconItem captchaItem;
    final TextInput captchaInput;

    public CreateAccountScreen(final GameApp app, final AccountPanel accountSubmitter,
            final InputModeListener navigator, final Layer connectionFactory) {
        // Built before the handler fields are assigned, so it takes the arguments themselves
        this.captchaInput = new TextInput(Messages.bundle.get("createAccountEnterCapchaText"), "", 0, app, navigator);
        this.app = app;
        this.connectionFactory = connectionFactory;
        this.accountSubmitter = accountSubmitter;
        this.navigator = navigator;
        this.setPadding(3, 3);
        final String title = Messages.bundle.get("signInAccountLabel");
        final Component formContainer = new Component();
        formContainer.setColor(7, -1);
        formContainer.setFocusable(false);
        this.emailInput = new TextInput(Messages.bundle.get("createAccountEmailLabel"), "", 1, app, navigator);
        this.passwordInput = new TextInput(Messages.bundle.get("createAccountPasswordLabel"), "", 65536, app, navigator);
        this.confirmInput = new TextInput(Messages.bundle.get("createAccountConfirmPassword"), "", 65536, app, navigator);
        final Component inputPanel = new ControlPanel();
        inputPanel.addChild(this.emailInput);
        inputPanel.addChild(this.passwordInput);
        inputPanel.addChild(this.confirmInput);
        final Component infoButton = CommandButton.createAccountInfo();
        final Component buttonPanel = new ControlPanel();
        buttonPanel.addChild(infoButton);
        infoButton.addListener(new AccountCreateAction());
        // Children are added in display order: button panel, the unfocusable container, the title
        // label added by setTitle, then the three inputs.
        this.addChild(buttonPanel);
        this.addChild(formContainer);
        this.setTitle(title);
        this.addChild(inputPanel);
        this.addCommand(Commands.createAccountCommand);
        this.setDefaultCommand(Commands.exitCommand);
        // The screen listens to itself, so its own commands reach onCommand.
        this.addListener(this);
        this.init();
    }

    @Override
    public final void onCommand(final SelectionEvent e) {
        final Command cmd;
        if ((cmd = e.command) == Commands.createAccountCommand) {
            // Checks run in order (empty fields, password match, captcha); the first failure shows
            // an alert and returns without submitting.
            if (StringUtil.isEmpty(this.emailInput.getText(true)) || StringUtil.isEmpty(this.passwordInput.getText(true)) || StringUtil.isEmpty(this.confirmInput.getText(true))) {
                Alerts.show(Messages.bundle.get("alertTitleError"), Messages.bundle.get("alertBodyEnterUsernameAndPassword"));
                return;
            }
            if (!this.passwordInput.getText(false).equals(this.confirmInput.getText(false))) {
                Alerts.show(Messages.bundle.get("alertTitleError"), Messages.bundle.get("alertBodyPasswordsDoNotMatch"));
                return;
            }
            if (this.captchaForm != null && StringUtil.isEmpty(this.captchaInput.getText(true))) {
                // Focus moves to the captcha field before the alert, so the user is placed on the
                // missing answer.
                this.focusInput(this.captchaInput);
                Alerts.show(Messages.bundle.get("alertTitleError"), Messages.bundle.get("createAccountEnterCapchaText"));
                return;
            }
            final String captcha;
            // An empty captcha answer is passed on as null, e.g. "" gives null and "x" gives "x".
            final String captchaText = ((captcha = this.captchaInput.getText(true)).length() > 0) ? captcha : null;
            // The submitter is entered before the thread starts; the thread receives this screen
            // and the captcha text.
            this.accountSubmitter.enter(false, this);
            new AccountRegistrationThread(this, captchaText).start();
            return;
        }
        if (cmd == Commands.exitCommand) {
            this.app.exit();
        }
    }

    @Override
    public final void onRefresh() {
        if (this.request != null) {
            this.request.close();
        }
    }

    final Image fetchCaptcha() {
        noImage: {
            try {
                CreateAccountScreen.captchaStamp = String.valueOf(System.currentTimeMillis());
                this.request = this.createRequest("request_captcha=" + CreateAccountScreen.captchaStamp);
                try {
                    final HttpResponse response;
                    final int statusCode;
                    // Only a 200 reply is read; 408 (request timeout) becomes an ApiException, and
                    // any other status gives null.
                    if ((statusCode = (response = this.request.getResponse()).statusCode) != 200) {
                        if (statusCode == 408) {
                            throw ApiException.fromStatus(statusCode);
                        }
                        break noImage;
                    }
                    else {
                        final String contentType;
                        // A text body is parsed as an error: error code -4 gives null, other
                        // errors are thrown, and text that parses to no error also ends in null.
                        if ((contentType = response.getHeader("Content-Type")).startsWith("text")) {
                            final ApiException error;
                            if ((error = ApiException.parse(new String(response.body))) != null) {
                                if (error.errorCode == -4) {
                                    break noImage;
                                }
                                throw error;
                            }
                        }
                        else {
                            // Only image content is decoded; any other content type gives null.
                            if (!contentType.startsWith("image")) {
                                break noImage;
                            }
                            return Image.createImage(response.body, 0, response.body.length);
                        }
                    }
                }
                finally {
                    // Runs on every exit path, including the image return and thrown errors, so
                    // the connection is closed once the body has been read.
                    if (this.request != null) {
                        this.request.close();
                    }
                }
            }
            catch (Throwable t) {
                // Any failure, checked or not, leaves as the original throwable without being
                // wrapped.
                throw rethrow(t);
            }
        }
        return null;
    }

    final HttpRequest createRequest(final String query) throws java.io.IOException {
        final HttpRequest req;
        (req = this.connectionFactory.createRequest("accounts.chatservice.example", "/ajax/createAccount.php?" + query)).setHeader("Content-Type", "application/x-www-form-urlencoded");
        req.setHeader("Host", "accounts.chatservice.example");
        req.setHeader("Accept", "text/*");
        req.setHeader("Accept-Language", "*");
        req.setHeader("Accept-Charset", "*");
        req.setHeader("Accept-Encoding", "deflate");
        req.setHeader("Connection", "close");
        req.setHeader("User-Agent", "Java ME Profile/MIDP-2.0 Confirguration/CLDC-1.1");
        return req;
    }

    /**
     * Focuses a field that lies inside this form: each container on the way down from this form
     * focuses the next one, so the whole chain leads to the field.
     */
    final void focusInput(final Component input) {
        Component child = input;
        // If input is not inside this form, the loop climbs to the root and sets focus at every
        // level before it stops.
        for (Component parent = input.getParent(); parent != null; parent = parent.getParent()) {
            parent.setFocus(child);
            if (parent == this) {
                return;
            }
            child = parent;
        }
    }

    // Lets checked exceptions pass through without a throws clause
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown unchanged; the RuntimeException
        // return type lets callers write throw rethrow(t), so the compiler sees that branch end.
        throw (T) thrown;
    }

    /**
     * Adds a section heading to the form, styled as BaseScreen.createLabel styles it.
     */
    private void setTitle(final String text) {
        final TextLabel label = new TextLabel(text, true);
        label.setFont(SessionHolder.current.getFont(1));
        label.setColor(6, 16777215);
        label.setColor(7, -1);
        label.setFocusable(false);
        this.addChild(label);
    }
}
