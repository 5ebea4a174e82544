package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Marquee for texts too wide for their widget. The widget with scroll focus (set as focus moves,
 * see LayeredPanel.setChainActive) scrolls its text once it has drawn a text that does not fit;
 * a too-wide text drawn inside a panel's soft-key overlay scrolls all the time. The worker thread
 * (RepaintThread) moves Component.marqueeOffset on and repaints; every other too-wide text is cut
 * with "...".
 */
public final class ScrollManager {
    /** Pixels between the end of the text and its next copy. */
    private static final int GAP = 20;

    /**
     * The worker starts on first use of the class and is also the lock that both sides wait and
     * notify on.
     */
    private static final RepaintThread worker = new RepaintThread();
    private static boolean enabled;
    private static boolean suspended;
    private static Component focused;
    private static Component target;
    private static Component overlayTarget;

    static {
        worker.start();
    }

    private ScrollManager() {
    }

    /**
     * Lets focus changes on the panel move the scroll focus.
     */
    public static void registerListener(LayeredPanel panel) {
        if (panel.scrollListeners == null) {
            panel.scrollListeners = new Hashtable();
        }
        // The worker is the key, so registering a panel again only replaces its entry.
        panel.scrollListeners.put(worker, panel);
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static Component getFocused() {
        return focused;
    }

    /**
     * The new widget scrolls only after it has drawn a text that does not fit.
     */
    public static void setFocused(Component widget) {
        synchronized (worker) {
            focused = widget;
            // The old target stops; drawScrollingText picks the new widget once its text
            // overflows.
            target = null;
        }
    }

    public static Component getScrollTarget() {
        return target;
    }

    /**
     * The worker waits on this object; notify it after a change of the scrolled widgets.
     */
    public static Object getLock() {
        return worker;
    }

    public static Component getScrollingWidget() {
        return enabled ? target : null;
    }

    public static Component getOverlayWidget() {
        Component w = overlayTarget;
        if (w != null && (w.display == null || !w.display.enabled)) {
            // An overlay widget with no display, or one not enabled, stops scrolling and is
            // forgotten.
            overlayTarget = w = null;
        }
        return enabled ? w : null;
    }

    public static boolean isScrollSuspended() {
        return suspended;
    }

    public static void setScrollSuspended(boolean b) {
        suspended = b;
    }

    /** Milliseconds a text rests at its start before it scrolls. */
    public static int getScrollPause() {
        return 1500;
    }

    /** Milliseconds between two 5-pixel scroll steps. */
    public static int getScrollStepDelay() {
        return 150;
    }

    /**
     * Draws text between left and right with its top at y: whole if it fits, scrolled by
     * w.marqueeOffset if w is the scroll focus or lies in its panel's overlay, otherwise cut.
     */
    public static void drawScrollingText(Component w, Graphics g, String text, TextRenderer font, int left, int right, int y) {
        int textWidth = font.measureWidth(text);
        if (textWidth <= right - left) {
            // A text that fits again frees the overlay scroll slot.
            if (w == overlayTarget) {
                overlayTarget = null;
            }
            font.drawAligned(g, text, left, right, y, (SessionHolder.current.enabled ? Graphics.LEFT : Graphics.RIGHT) | Graphics.TOP);
            return;
        }
        boolean inOverlay = false;
        // Any ancestor that is the panel's overlay counts; a widget without a display never counts
        // as in the overlay.
        for (Component p = w; p != null && w.display != null; p = p.parent) {
            if (p == w.display.overlay) {
                inOverlay = true;
            }
        }
        if (!enabled || (w != focused && !inOverlay)) {
            GraphicsUtil.drawWrappedEllipsized(g, font, text, left, right, y, Graphics.TOP, true, true);
            return;
        }
        synchronized (worker) {
            // A widget that becomes a scroll target starts at offset 0 and wakes the worker;
            // redraws of the same target keep its offset.
            if (inOverlay && overlayTarget != w) {
                overlayTarget = w;
                w.marqueeOffset = 0;
                worker.notify();
            } else if (!inOverlay && target != w) {
                target = w;
                w.marqueeOffset = 0;
                worker.notify();
            }
        }
        // The offset wraps once per draw at text width plus GAP: a 100-pixel text wraps at 120, so
        // offset 125 draws as 5.
        int cycle = textWidth + GAP;
        if (w.marqueeOffset >= cycle) {
            w.marqueeOffset -= cycle;
        }
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        // The clip is narrowed to the text box so both copies stay inside it; the old clip is put
        // back after.
        g.clipRect(left, y, right - left, font.getLineHeight());
        font.drawText(g, text, left - w.marqueeOffset, y, Graphics.LEFT | Graphics.TOP);
        // The second copy trails the first by GAP pixels, so the text's start comes back in from
        // the right.
        font.drawText(g, text, left - w.marqueeOffset + cycle, y, Graphics.LEFT | Graphics.TOP);
        g.setClip(cx, cy, cw, ch);
    }
}
