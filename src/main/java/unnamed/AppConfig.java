/*
 * Holds process-wide settings in static fields: on/off flags for input, capture, history, playback
 * and touch, identity strings such as version and vendor, the chat input mode, the language and
 * font-size lists and the default recording MIME type. Each value is written by its setter and
 * read by its getter, with no checks or synchronization, so a reader sees whatever the last setter
 * stored. Two getters compute their result instead: isTouchOnly combines the touch flag with the
 * App singleton's current item, and getSupportedTypes asks the ServiceHost singleton on every
 * call.
 */
package unnamed;

public final class  AppConfig {
    /**
     * Every flag starts false and stays false until its setter runs.
     */
    private static boolean swapSoftKeys;
    private static boolean audioCaptureAllowed;
    private static boolean stillCaptureAllowed;
    private static boolean bridgeHistoryAllowed;
    private static boolean textInputHidden;
    private static boolean nativeInputTitleShown;
    private static boolean playAmrFromFile;
    private static boolean touchScreen;

    /**
     * These strings and chatInputMode stay null until set, and their getters return null before
     * then.
     */
    private static String version;
    private static String vendor;
    private static String midletName;
    private static String appIdentifier;
    private static InputMode chatInputMode;
    /**
     * The only string field with a starting value, so getDefaultMimeType returns "audio/wav" until
     * setDefaultMimeType replaces it.
     */
    private static String defaultMimeType = "audio/wav";

    //List of all supported languages
    private static Language[] languages = new Language[] {
                                                      Language.ENGLISH,
                                                      Language.SPANISH,
                                                      Language.POLISH,
                                                      Language.FRENCH,
                                                      Language.GERMAN,
                                                      Language.ITALIAN,
                                                      Language.DUTCH,
                                                      Language.RUSSIAN,
                                                      Language.CHINESE
    };

    // Font sizes offered in the settings
    private static int[] fontSizes = new int[] {8, 0, 16};

    public static void setSwapSoftKeys(boolean swap) {
        swapSoftKeys = swap;
    }
    public static boolean isSwapSoftKeys() {
        return swapSoftKeys;
    }
    public static void setChatInputMode(InputMode chatInputMode) {
        AppConfig.chatInputMode = chatInputMode;
    }

    public static InputMode getChatInputMode() {
        return chatInputMode;
    }

    public static void setAppIdentifier(String appIdentifier) {
        AppConfig.appIdentifier = appIdentifier;
    }

    public static String getAppIdentifier() {
        return appIdentifier;
    }

    public static void setVendor(String vendor) {
        AppConfig.vendor = vendor;

    }

    public static String getVendor() {
        return vendor;
    }

    public static void setMidletName(String midletName) {
        AppConfig.midletName = midletName;
    }

    public static String getMidletName() {
        return midletName;
    }

    public static boolean isAudioCaptureAllowed() {
        return audioCaptureAllowed;
    }

    public static boolean isStillCaptureAllowed() {
        return stillCaptureAllowed;
    }

    public static boolean isBridgeHistoryAllowed() {
        return bridgeHistoryAllowed;
    }

    public static void setPlayAmrFromFile(boolean playAmrFromFile) {
        AppConfig.playAmrFromFile = playAmrFromFile;
    }

    public static boolean isPlayAmrFromFile() {
        return playAmrFromFile;
    }


    public static void setVersion(String version) {
        AppConfig.version = version;
    }

    public static void setAudioCaptureAllowed(boolean allowed) {
        AppConfig.audioCaptureAllowed = allowed;
    }

    public static void setStillCaptureAllowed(boolean allowed) {
        AppConfig.stillCaptureAllowed = allowed;
    }

    public static void setBridgeHistoryAllowed(boolean allowed) {
        AppConfig.bridgeHistoryAllowed = allowed;
    }

    public static void setTouchScreen(boolean touchScreen) {
        AppConfig.touchScreen = touchScreen;
    }

    public static void setTextInputHidden(boolean hidden) {
        AppConfig.textInputHidden = hidden;
    }

    public static void setNativeInputTitleShown(boolean shown) {
        AppConfig.nativeInputTitleShown = shown;
    }

    public static boolean isTextInputHidden() {
        return textInputHidden;
    }

    public static boolean isNativeInputTitleShown() {
        return nativeInputTitleShown;
    }
   
    /**
     * True only on a touch screen while the current keyboard is a NullField (native input only).
     */
    public static boolean isTouchOnly() {
        // When touchScreen is false the App singleton is never queried.
        if (!touchScreen) {
            return false;
        }
        else if (App.getInstance().getCurrent() instanceof NullField) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isTouchScreen() {
        return touchScreen;
    }
    

    public static String getVersion() {
        return version;
    }

    /**
     * Set list of all supported languages
     */
    public static void setLanguages(Language[] languages) {
        // The array is stored by reference, so changes the caller makes later are seen here; the
        // same holds for getLanguages, getFontSizes and setFontSizes.
        AppConfig.languages = languages;
    }

    /**
     * Get list of all supported languages
     * @return list of supported languages
     */
    public static Language[] getLanguages() {
        // Returns the stored array itself; before setLanguages runs it is the built-in nine-entry
        // list.
        return languages;
    }

    /**
     * Get list of the font sizes offered in the settings
     * @return list of font sizes
     */
    public static int[] getFontSizes() {
        // Returns the stored array itself, the three-entry default until setFontSizes replaces it.
        return fontSizes;
    }

    /**
     * Set list of the font sizes offered in the settings
     */
    public static void setFontSizes(int[] fontSizes) {
        AppConfig.fontSizes = fontSizes;
    }

    public static TrackInfo[] getSupportedTypes() {
        // Nothing is cached: each call passes the ServiceHost singleton to the static
        // getSupportedBridges and returns its result.
        return ServiceHost.getSupportedBridges(ServiceHost.getInstance());
    }

    /**
     * Sets the default recording mime type
     */
    public static void setDefaultMimeType(String mime) {
        // Only changes what later getDefaultMimeType calls return; the value is stored as given.
        defaultMimeType = mime;
    }

    /**
     * Gets the default recording mime type
     */
    public static String getDefaultMimeType(){
        return defaultMimeType;
    }
}
