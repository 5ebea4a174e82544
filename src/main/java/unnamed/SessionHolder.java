/*
 * Attaches the platform and resets the context before publishing it as current.
 */
package unnamed;

public final class SessionHolder {
    public static DrawingContext current;

    public static void bind(DrawingContext ctx, Platform provider) {
        ctx.platform = provider;
        ctx.reset();
        current = ctx;
    }
}
