package unnamed;

public final class Colors {
    public static final int primaryKey = GraphicsUtil.darken(8638526);
    public static final int background;
    public static final int backgroundAlt;

    static {
        // Only the accent shade is kept; this call's result is discarded, while background uses
        // both shades.
        GraphicsUtil.lighten(8638526);
        background = GraphicsUtil.darken(2894892);
        backgroundAlt = GraphicsUtil.lighten(2894892);
    }
}
