package unnamed;

public final class Colors {
    public static final int accent = GraphicsUtil.darken(8638526);
    public static final int highlight;
    public static final int shadow;

    static {
        highlight = GraphicsUtil.darken(2894892);
        shadow = GraphicsUtil.lighten(2894892);
    }
}
