/*
 * Holds two boolean flags. The shared instance primaryMode has only secondary set, and
 * secondaryMode has only primary set.
 */
package unnamed;

public final class ModeFlags {
    public boolean primary;
    public boolean secondary;

    public static ModeFlags primaryMode = new ModeFlags();
    public static ModeFlags secondaryMode = new ModeFlags();

    static {
        primaryMode.secondary = true;
        secondaryMode.primary = true;
    }

    public ModeFlags() {
        this.primary = false;
        this.secondary = false;
    }
}
