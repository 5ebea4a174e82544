/*
 * Runs account sign-up on a background thread for a CreateAccountScreen. When no captcha answer
 * was given, it first asks the screen for a captcha image. If an image comes back, it builds or
 * refreshes a captcha form on the screen and returns without submitting. Otherwise it posts a
 * URL-encoded form through the screen's request. It turns a non-200 status, a non-text reply or an
 * error parsed from the body into an exception, then shows a success or error alert. Once the
 * outer finally runs, it closes the request, stops the submitter's splash if it is running, and
 * tears down any captcha form.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class AccountRegistrationThread extends Thread
{
    final CreateAccountScreen panel;
    private final String captchaResponse;
    
    AccountRegistrationThread(final CreateAccountScreen panel, final String captchaResponse) {
        super();
        this.panel = panel;
        this.captchaResponse = captchaResponse;
    }
    
    public final void run() {
        String title = null;
        boolean success = false;
        String message;
        try {
            final Image captchaImage;
            // The assignment inside the condition means fetchCaptcha runs only when no answer was
            // given. A null image falls through to submission with an empty captcha_response.
            if (this.captchaResponse == null && (captchaImage = this.panel.fetchCaptcha()) != null) {
                // a captcha has to be solved first: show it and wait for the answer
                this.panel.accountSubmitter.leave();
                try {
                    // On the first captcha this builds the form (prompt label, scaled captcha
                    // image, answer input) and adds it to the screen. Later captchas only swap the
                    // image in the existing form.
                    if (panel.captchaForm == null) {
                        panel.captchaForm = new Component();
                        panel.captchaForm.setColor(7, -1);
                        panel.captchaForm.addCommand(Commands.createAccountCommand);
                        panel.captchaForm.setDefaultCommand(Commands.cancelCommand);
                        final Component promptLabel;
                        (promptLabel = new TextLabel(Messages.bundle.get("createAccountStatusDecodeImage"), true)).setFocusable(false);
                        promptLabel.setFont(SessionHolder.current.getFont(1));
                        promptLabel.setColor(7, -1);
                        promptLabel.setColor(6, 16777215);
                        panel.captchaItem = new IconItem(captchaImage);
                        final IconItem captchaItem;
                        // Turning autoScale on forces one rescale to fit; the rescale is skipped
                        // when autoScale was already on.
                        if (!(captchaItem = panel.captchaItem).autoScale) {
                            captchaItem.autoScale = true;
                            captchaItem.rescale();
                        }
                        panel.captchaItem.relayout();
                        panel.captchaItem.setFocusable(false);
                        panel.captchaItem.setColor(7, -1);
                        panel.captchaForm.addChild(promptLabel);
                        panel.captchaForm.addChild(panel.captchaItem);
                        panel.captchaForm.addChild(panel.captchaInput);
                        panel.captchaForm.relayout();
                        panel.addChild(panel.captchaForm);
                        panel.updateLayout();
                        // Returning here skips the submission and the result alert, but the outer
                        // finally still runs.
                        return;
                    }
                    panel.captchaItem.setImage(Icon.load(captchaImage));
                    panel.repaint();
                    return;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            final StringBuffer buffer = new StringBuffer();
            buffer.append("email=" + BridgeReceiver.urlEncode(panel.emailInput.getText(true)));
            buffer.append("&password=" + BridgeReceiver.urlEncode(panel.passwordInput.getText(true)));
            // captcha_key is sent as is, without URL encoding, from the screen's static
            // captchaStamp. captcha_response is empty when no answer was given.
            buffer.append("&captcha_key=" + CreateAccountScreen.captchaStamp);
            buffer.append("&captcha_response=" + (this.captchaResponse == null ? "" : BridgeReceiver.urlEncode(this.captchaResponse)));
            final String appId;
            if ((appId = AppConfig.getAppIdentifier()) != null) {
                buffer.append("&app_id=" + appId);
            }
            panel.request = panel.createRequest(buffer.toString());
            try {
                final HttpResponse serverResponse;
                final int status;
                // Any status other than 200 becomes an ApiException built from the code, and its
                // message is what the alert shows.
                if ((status = (serverResponse = panel.request.getResponse()).statusCode) != HttpConnection.HTTP_OK) {
                    throw ApiException.fromStatus(status);
                }
                final String contentType;
                // A reply whose Content-Type doesn't start with "text" ends up in the generic
                // catch, so it is shown with the "IOException:" prefix.
                if (!(contentType = serverResponse.getHeader("Content-Type")).startsWith("text")) {
                    throw new IOException(Messages.bundle.get("messageFromServer") + "\n" + contentType);
                }
                final ApiException error;
                // A 200 text reply can still report an error. parse returns that error, or null
                // when the body reports none.
                if ((error = ApiException.parse(new String(serverResponse.body))) != null) {
                    throw error;
                }
            }
            finally {
                // Runs even when a check above throws, so the connection is closed on the error
                // paths too.
                if (panel.request != null) {
                    panel.request.close();
                }
            }
            // Reached only when all three checks pass.
            message = Messages.bundle.get("createAccountResultOK");
            success = true;
        }
        catch (ApiException ex) {
            title = Messages.bundle.get("alertTitleError");
            message = ex.getMessage();
        }
        catch (Exception ex) {
            title = Messages.bundle.get("alertTitleError");
            message = "IOException:" + ex.getMessage();
        }
        finally {
            // Covers every exit from the try, including the captcha return, which had already
            // called leave().
            if (this.panel.accountSubmitter.splash.running) {
                this.panel.accountSubmitter.leave();
            }
        }
        // On success, title stays null; the listener receives this thread and the success flag.
        final ComposeListener composeListener = new ComposeListener(this, success);
        Alerts.showWithListener(title, message, this.panel.getRoot(), 0, composeListener);
        // After a submission attempt, any captcha form is removed and its answer cleared. The next
        // attempt then starts at the email field with no stale captcha.
        if (this.panel.captchaForm != null) {
            this.panel.removeChild(this.panel.captchaForm);
            this.panel.captchaItem = null;
            this.panel.captchaInput.setText((String)null);
            this.panel.captchaForm = null;
            this.panel.focusInput(this.panel.emailInput);
            this.panel.updateLayout();
        }
        this.panel.accountSubmitter.updateLayout();
    }
}
