package unnamed;

public final class Listener {
    /**
     * With isKey true, message is a bundle key and is localized; otherwise it is shown as given.
     */
    public static void showError(String message, boolean isKey) {
        if (isKey) {
            AlertDialog.show(Localizer.bundle.get("alertTitleError"), Localizer.bundle.get(message));
        } else {
            AlertDialog.show(Localizer.bundle.get("alertTitleError"), message);
        }


    }
}
