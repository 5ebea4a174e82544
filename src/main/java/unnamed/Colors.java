/*
 * Three colour ints computed once at class load; highlight and shadow tint and shade one base
 * value.
 */
package unnamed;

public final class Colors {
    public static final int accent = GraphicsUtil.tint(8638526);
    public static final int highlight;
    public static final int shadow;

    static {
        highlight = GraphicsUtil.tint(2894892);
        shadow = GraphicsUtil.shade(2894892);
    }
}
