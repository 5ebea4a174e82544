package unnamed;

public final class App {
    private TextBase currentKeyboard;

    private TextBase primaryKeyboard;
    private TextBase secondaryKeyboard;

    /**
     * The only instance, created at class load; the constructor is private.
     */
    private static final App instance = new App();

    private App() {

    }

    public static App getInstance() {
        return instance;
    }

    /**
     * Falls back to the primary when no secondary exists.
     */
    public final void selectKeyboard(boolean primary) {
        if (!primary && secondaryKeyboard != null) {
            setKeyboard(secondaryKeyboard);
        } else {
            setKeyboard(primaryKeyboard);
        }
    }

    /**
     * Selecting the current keyboard does nothing. The old one is deactivated before the new one
     * is activated, and the new one receives the old, which may be null.
     */
    private void setKeyboard(TextBase kbd) {
        if (currentKeyboard != kbd) {
            TextBase oldKbd = null;
            if ((oldKbd = currentKeyboard) != null)
                oldKbd.deactivate();
            currentKeyboard = kbd;
            if (currentKeyboard != null)
                currentKeyboard.activate(oldKbd);
        }
    }

    public final TextBase getKeyboard() {
        return currentKeyboard;
    }

    /**
     * Both fields are assigned before the check, so passing two nulls still stores them.
     */
    public final void setKeyboards(TextBase primary, TextBase secondary) {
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

    /**
     * Both keyboards get the locale, whether or not they are current.
     */
    public final void setLocale(LocaleTag locale) {
        if (primaryKeyboard != null) {
            primaryKeyboard.setLocale(locale);
        }
        if (secondaryKeyboard != null) {
            secondaryKeyboard.setLocale(locale);
        }
    }
}
