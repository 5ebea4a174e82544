/*
 * Static accessors over one RecordStorePrefs named appsettings, holding audience, font size,
 * startup and ping flags and two locales. Locales are kept as hyphen-joined tag strings and parsed
 * back with Language.forTag.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class Prefs {

    private static RecordStorePrefs store = new RecordStorePrefs("appsettings", (byte) 0);

    public static void save() {
        store.save();
    }

    public static void setAudience(String s) {
        store.putString("aud", s);
    }

    public static String getAudience() {
        return store.getString("aud");
    }

    public static void setPinged() {
        store.putBoolean("pinged", true);
    }

    public static void setFontSize(int size) {
        store.putInt("font", size);
    }

    public static int getFontSize() {
		try {
			// Any exception from reading the value gives -1, meaning no size is available.
			return store.getInt("font");
		} catch (Exception ex) {
			return -1;
		}
    }

    public static Language getInputLanguage() {
        return loadLocale("inputlocale");
    }

    public static void setInputLanguage(Language language) {
        storeLocale("inputlocale", language);
    }

    public static Language getDisplayLanguage() {
        return loadLocale("displaylocale");
    }

    public static void setDisplayLanguage(Language language) {
        storeLocale("displaylocale", language);
        // Also records whether AUTO was chosen, which isAutoLanguage reads back.
        store.putBoolean("lastdisplaylocaleauto", Language.AUTO.equals(language));
    }

    public static boolean isAutoLanguage() {
        boolean auto = false;
        try {
            // A missing key leaves the result false; other exceptions still propagate.
            auto = store.getBoolean("lastdisplaylocaleauto");
        } catch (NoSuchElementException ex) {

        }
        return auto;
    }

    private static Language loadLocale(String key) {
        String value = store.getString(key);
        // No stored tag gives null, not a default Language.
        if (value == null)
            return null;
        return Language.forTag(value);
    }

    private static void storeLocale(String key, Language language) {
        // Language "en" with country "GB" is stored as "en-GB"; with a null country only "en" is
        // stored.
        if (language.getCountry() != null) {
            store.putString(key, language.getLanguage() + "-" + language.getCountry());
        } else {
            store.putString(key, language.getLanguage());
        }
    }

	public static boolean isRunOnStartup() {
		try {
			// Any failure while reading the flag counts as not running on startup.
			return store.getBoolean("startup");
		} catch (Exception ex) {}
		return false;
	}

	public static void setRunOnStartup(boolean startup) {
		store.putBoolean("startup", startup);
	}
}
