package unnamed;

public final class Colors {
    public static final int accent = ColorUtil.primaryShade(8638526);
    public static final int background;
    public static final int backgroundAlt;

    static {
        // Only the accent shade is kept; this call's result is discarded, while background uses
        // both shades.
        ColorUtil.secondaryShade(8638526);
        background = ColorUtil.primaryShade(2894892);
        backgroundAlt = ColorUtil.secondaryShade(2894892);
    }
}
