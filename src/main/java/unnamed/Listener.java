/*
 * Shows an error alert, first looking the message up as a resource key when isKey is true.
 */
package unnamed;

public final class Listener {
    public static void showError(String message, boolean isKey) {
        if (isKey) {
            Alerts.show(Messages.bundle.get("alertTitleError"), Messages.bundle.get(message));
        } else {
            Alerts.show(Messages.bundle.get("alertTitleError"), message);
        }


    }
}
