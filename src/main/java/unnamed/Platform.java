package unnamed;

/**
 * Device services the toolkit needs: the shared UI lock, the text-entry dialog, fonts and scaled
 * image decoding. PlatformFactory serves plain MIDP phones, PlatformContext BlackBerry devices.
 */
public interface Platform {

    /**
     * One object shared by every caller that synchronizes on the UI.
     */
    Object getLock();

    AbstractChatField createTextEditor(String title, String label, int mode, GameApp handler, ModeFlags flags);

    TextRenderer createFont(int face, int size);

    Encoder decodeImage(byte[] data, int maxWidth, int maxHeight);
}
