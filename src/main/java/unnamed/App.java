/*
 * Keeps one shared instance that owns a primary and an optional secondary Event and tracks which
 * is current. setKeyboards installs both and activates one, selectKeyboard switches between them,
 * and setKeyboard does each swap by deactivating the old one before activating the new one with
 * the old one passed in. setLanguage updates both, current or not.
 */
package unnamed;

public final class App {
    private Event currentKeyboard;

    private Event primaryKeyboard;
    private Event secondaryKeyboard;

    private static final App instance = new App();

    private App() {

    }

    public static App getInstance() {
        return instance;
    }

    public final void selectKeyboard(boolean primary) {
        // Asking for the secondary when none is set falls back to the primary.
        if (!primary && secondaryKeyboard != null) {
            setKeyboard(secondaryKeyboard);
        } else {
            setKeyboard(primaryKeyboard);
        }
    }

    private void setKeyboard(Event kbd) {
        // Choosing the already current object does nothing, so no deactivate and activate pair
        // fires twice.
        if (currentKeyboard != kbd) {
            Event oldKbd = null;
            if ((oldKbd = currentKeyboard) != null)
                oldKbd.onDeactivated();
            currentKeyboard = kbd;
            if (currentKeyboard != null)
                currentKeyboard.onActivated(oldKbd);
        }
    }

    public final Event getCurrent() {
        return currentKeyboard;
    }

    public final void setKeyboards(Event primary, Event secondary) {
        primaryKeyboard = primary;
        secondaryKeyboard = secondary;
        if (primary != null) {
            setKeyboard(primary);
        } else if (secondary != null) {
            setKeyboard(secondary);
        } else {
			Assert.check(false, "no keyboards!");
        }
    }

    public final void setLanguage(Language locale) {
        if (primaryKeyboard != null) {
            primaryKeyboard.setLocale(locale);
        }
        if (secondaryKeyboard != null) {
            secondaryKeyboard.setLocale(locale);
        }
    }
}
