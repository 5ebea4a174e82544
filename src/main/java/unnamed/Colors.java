package unnamed;

public final class Colors {
    public static final int accent = GraphicsUtil.darken(8638526);
    public static final int highlight;
    public static final int shadow;

    static {
        // Only the accent shade is kept; this call's result is discarded, while the edge lines use
        // both shades.
        GraphicsUtil.lighten(8638526);
        highlight = GraphicsUtil.darken(2894892);
        shadow = GraphicsUtil.lighten(2894892);
    }
}
