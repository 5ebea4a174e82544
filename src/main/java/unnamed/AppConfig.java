package unnamed;

/**
 * Global static state with no synchronization; a value written on one thread may not be seen at
 * once on another.
 */
public final class  AppConfig {
    private static boolean enabled;
    private static boolean recording;
    private static boolean playing;
    private static boolean paused;
    private static boolean looping;
    private static boolean muted;
    private static boolean ready;
    private static boolean initialized;

    private static String title;
    private static String artist;
    private static String album;
    private static String genre;
    private static InputMode player;
    private static String defaultMimeType = "audio/wav";

    //List of all supported languages
    private static Language[] formats = new Language[] {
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

    // Array of available sampling frequencies
    private static int[] sampleRates = new int[] {8, 0, 16};

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
    public static boolean isEnabled() {
        return enabled;
    }
    public static void setPlayer(InputMode player) {
        AppConfig.player = player;
    }

    public static InputMode getPlayer() {
        return player;
    }

    public static void setGenre(String genre) {
        AppConfig.genre = genre;
    }

    public static String getGenre() {
        return genre;
    }

    public static void setArtist(String artist) {
        AppConfig.artist = artist;

    }

    public static String getArtist() {
        return artist;
    }

    public static void setAlbum(String album) {
        AppConfig.album = album;
    }

    public static String getAlbum() {
        return album;
    }

    public static boolean isRecording() {
        return recording;
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static void setReady(boolean ready) {
        AppConfig.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }


    public static void setTitle(String title) {
        AppConfig.title = title;
    }

    public static void setRecording(boolean record) {
        AppConfig.recording = record;
    }

    public static void setPlaying(boolean play) {
        AppConfig.playing = play;
    }

    public static void setPaused(boolean pause) {
        AppConfig.paused = pause;
    }

    public static void setInitialized(boolean init) {
        AppConfig.initialized = init;
    }

    public static void setLooping(boolean loop) {
        AppConfig.looping = loop;
    }

    public static void setMuted(boolean mute) {
        AppConfig.muted = mute;
    }

    public static boolean isLooping() {
        return looping;
    }

    public static boolean isMuted() {
        return muted;
    }
   
    /**
     * True only after initialization and while the current screen is a NullField.
     */
    public static boolean isAtStartScreen() {
        if (!initialized) {
            return false;
        }
        else if (App.getInstance().getCurrent() instanceof NullField) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }
    

    public static String getTitle() {
        return title;
    }

    /**
     * Set list of all supported languages
     */
    public static void setFormats(Language[] formats) {
        // The array is stored by reference, so changes the caller makes later are seen here; the
        // same holds for getFormats, getSampleRates and setSampleRates.
        AppConfig.formats = formats;
    }

    /**
     * Get list of all supported languages
     * @return list of supported languages
     */
    public static Language[] getFormats() {
        return formats;
    }

    /**
     * Get list of all supported sampling frequencies of the core
     * @return list of supported sampling frequencies
     */
    public static int[] getSampleRates() {
        return sampleRates;
    }

    /**
     * Set list of all supported sampling frequencies
     */
    public static void setSampleRates(int[] sampleRates) {
        AppConfig.sampleRates = sampleRates;
    }

    /**
     * Always asks the registry, so the result is never cached here.
     */
    public static TrackInfo[] getSupportedTypes() {
        return ServiceHost.getSupportedBridges(ServiceHost.getInstance());
    }

    /**
     * Sets the default recording mime type
     */
    public static void setDefaultMimeType(String mime) {
        defaultMimeType = mime;
    }

    /**
     * Gets the default recording mime type
     */
    public static String getDefaultMimeType(){
        return defaultMimeType;
    }
}
