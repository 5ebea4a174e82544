package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The application's one full-screen Canvas. It shows one LayeredPanel at a time (the root),
 * paints it, and turns key, pointer and command events into calls on the widgets: soft keys go to
 * the root's overlay, other keys down the focus chain, pointer events to the widget under the
 * pointer, commands to the listeners on the focus chain.
 */
public final class Screen extends Canvas implements CommandListener {
    /**
     * Set in the constructor and kept current by sizeChanged; panels are sized from these.
     */
    public static int width;
    public static int height;

    private static Screen instance;

    private final Display display;
    private final Hashtable panels = new Hashtable();
    private LayeredPanel root;
    private boolean paintAll;
    private boolean fireKeyRepeat;
    private ProfileHolder listener;
    /** The widget a pointer press landed on, until the release. */
    private Component pointerTarget;

    private Screen(MIDlet midlet) {
        this.display = Display.getDisplay(midlet);
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // A screen whose width does not exceed its height, square included, gets the portrait
        // keyboard.
        App.getInstance().selectKeyboard(width <= height);
    }

    public static Screen create(MIDlet midlet) {
        instance = new Screen(midlet);
        return instance;
    }

    public static Display getDisplay() {
        return instance == null ? null : instance.display;
    }

    /**
     * Takes a panel in under a slot number, sized to the screen, without showing it.
     */
    public final void push(LayeredPanel panel, int slot) {
        panel.screen = this;
        panel.setDisplay(panel);
        panel.setBounds(0, 0, width, height);
        // Slotted panels stay in the table so sizeChanged resizes them even while they are not
        // shown; a second panel under the same slot replaces the first.
        this.panels.put(new Integer(slot), panel);
    }

    /**
     * Shows the panel in place of the current one and makes this canvas the current displayable.
     */
    public final void push(LayeredPanel panel) {
        // Held under the widget lock so the switch does not interleave with other code that holds
        // Component.lock.
        synchronized (Component.lock) {
            // Pushing the panel already shown skips stop and start but still repaints everything
            // and brings the canvas forward.
            if (panel != this.root) {
                // A press on the old panel would never see its release, so it is cancelled before
                // the switch.
                cancelPointer();
                if (this.root != null) {
                    // The old panel is made inactive and stopped before the new one is made active
                    // and started.
                    LayeredPanel.setChainActive(this.root, false);
                    this.root.onStop();
                }
                panel.screen = this;
                if (panel.getRoot() != panel) {
                    panel.setDisplay(panel);
                }
                panel.setBounds(0, 0, width, height);
                this.root = panel;
                LayeredPanel.setChainActive(panel, true);
                panel.onStart();
            }
            this.paintAll = true;
        }
        // The repaint request and setCurrent run after the lock is released.
        repaint();
        if (this.display.getCurrent() != this) {
            this.display.setCurrent(this);
        }
    }

    public final LayeredPanel getRoot() {
        return this.root;
    }

    /**
     * Paints what is pending now, before returning.
     */
    public final void flush() {
        if (this.display.getCurrent() != this) {
            this.display.setCurrent(this);
        }
        repaint();
        // serviceRepaints returns only once the pending paint is done.
        serviceRepaints();
    }

    /**
     * Asks for a paint of the widgets that changed.
     */
    public final void requestRepaint() {
        repaint();
    }

    public final void setFireKeyRepeat(boolean on) {
        this.fireKeyRepeat = on;
    }

    /**
     * Set on devices that do not pause the MIDlet when it goes to the background: the canvas
     * being hidden or shown again pauses or resumes the application instead.
     */
    public final void setListener(ProfileHolder holder) {
        this.listener = holder;
    }

    protected final void paint(Graphics g) {
        LayeredPanel panel = this.root;
        if (panel == null) {
            // The screen stays black until the first panel is pushed.
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            return;
        }
        // After a panel switch, a resize or showNotify the whole panel is painted once; otherwise
        // only the pending dirty regions are.
        if (this.paintAll) {
            this.paintAll = false;
            g.setClip(0, 0, width, height);
            panel.paint(g);
        }
        DirtyRegionPainter.paintPending(g, panel);
    }

    protected final void sizeChanged(int w, int h) {
        width = w;
        height = h;
        App.getInstance().selectKeyboard(w <= h);
        synchronized (Component.lock) {
            Enumeration e = this.panels.elements();
            while (e.hasMoreElements()) {
                ((LayeredPanel) e.nextElement()).setBounds(0, 0, w, h);
            }
            if (this.root != null) {
                this.root.setBounds(0, 0, w, h);
            }
            this.paintAll = true;
        }
        repaint();
    }

    /**
     * On the handsets ProfileHolder flags, hiding and showing the canvas pause and resume the app,
     * once it runs: not while the splash still stands for its start.
     */
    protected final void showNotify() {
        this.paintAll = true;
        if (this.listener != null && started() && this.listener.target.isPaused()) {
            this.listener.target.resume();
        }
    }

    protected final void hideNotify() {
        // Once the canvas is hidden a pointer release may never arrive.
        cancelPointer();
        if (this.listener != null && started() && !this.listener.target.isPaused()) {
            this.listener.target.pause();
        }
    }

    private boolean started() {
        // The app counts as started once a panel other than the ProgressScreen is shown.
        return this.root != null && !(this.root instanceof ProgressScreen);
    }

    public final void keyPressed(int keyCode) {
        KeyEventData ev = new KeyEventData();
        ev.keyCode = keyCode;
        int action = 0;
        // Only negative key codes are mapped to game actions; digits and letters keep action 0.
        if (keyCode < 0) {
            try {
                action = getGameAction(keyCode);
            } catch (IllegalArgumentException e) {
                action = 0;
            }
            if (action == 0) {
                // An unmapped negative code stands as its own action, so it cannot match the
                // positive game action values.
                action = keyCode;
            }
        }
        ev.gameAction = action;
        LayeredPanel panel = this.root;
        if (panel != null) {
            // Codes -6 and -7 go only to the root's overlay and are dropped when it has none.
            if (keyCode == -6 || keyCode == -7) {
                if (panel.overlay != null) {
                    panel.overlay.handleEvent(ev);
                }
            } else {
                dispatch(panel, ev);
            }
        }
        repaint();
    }

    protected final void keyRepeated(int keyCode) {
        // Key repeat is off unless enabled; when on, each repeat counts as a fresh press.
        if (this.fireKeyRepeat) {
            keyPressed(keyCode);
        }
    }

    /**
     * The key going up ends a held key for the text input method.
     */
    protected final void keyReleased(int keyCode) {
        App.getInstance().getCurrent().onKeyReleased();
    }

    /**
     * A command from the soft-key bar: offered to the focus chain like a key, then, if no widget
     * took it, given to every listener on the chain once.
     */
    public final void commandAction(Command command, Displayable d) {
        LayeredPanel panel = this.root;
        if (panel == null) {
            return;
        }
        KeyEventData ev = new KeyEventData();
        ev.command = command;
        dispatch(panel, ev);
        repaint();
    }

    /**
     * Key listeners on the focus chain hear the event first; then the widgets from the focused one
     * up may take it. A navigation key nobody took moves the focus; FIRE nobody took selects the
     * focused widget; a command nobody took goes to the listeners on the chain.
     */
    private void dispatch(LayeredPanel panel, KeyEventData ev) {
        Component leaf = panel;
        while (leaf.focusedChild != null) {
            leaf = leaf.focusedChild;
        }
        // Each key listener hears the event once even when several widgets on the chain hold it.
        Hashtable told = new Hashtable();
        for (Component w = leaf; w != null; w = w.parent) {
            if (w.keyListeners != null) {
                Enumeration e = w.keyListeners.elements();
                while (e.hasMoreElements()) {
                    KeyEventListener l = (KeyEventListener) e.nextElement();
                    if (told.put(l, l) == null) {
                        // Key listeners only hear the event; they cannot consume it, so the
                        // handlers below still get it.
                        l.onEvent(ev);
                    }
                }
            }
        }
        for (Component w = leaf; w != null; w = w.parent) {
            // The first widget from the leaf up that handles the event ends the dispatch.
            if (w.handleEvent(ev)) {
                return;
            }
        }
        SelectionEvent sel = new SelectionEvent();
        sel.item = leaf;
        if (ev.command != null) {
            sel.command = ev.command;
            // An unhandled command reaches the listeners of every widget on the chain.
            tell(leaf, sel, true);
            return;
        }
        int action = ev.gameAction;
        if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
            for (Component w = leaf; w != null; w = w.parent) {
                if (w.moveFocus(action)) {
                    return;
                }
            }
        } else if (action == FIRE) {
            // Index 2 marks a key selection with the key event as data; a pointer selection uses
            // index 1 with the touch point.
            sel.index = 2;
            sel.data = ev;
            // FIRE goes only to the nearest widget up the chain that has listeners.
            tell(leaf, sel, false);
        }
    }

    /**
     * Gives the event to the listeners of every widget from w up (each listener once), or only to
     * those of the first widget from w up that has any.
     */
    private static void tell(Component w, SelectionEvent sel, boolean all) {
        Hashtable told = new Hashtable();
        for (; w != null; w = w.parent) {
            // A widget with an empty listener list is passed over, so its parent's listeners are
            // found.
            if (w.pointerListeners != null && w.pointerListeners.size() > 0) {
                Enumeration e = w.pointerListeners.elements();
                while (e.hasMoreElements()) {
                    EventListener l = (EventListener) e.nextElement();
                    if (told.put(l, l) == null) {
                        l.onCommand(sel);
                    }
                }
                if (!all) {
                    return;
                }
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
        LayeredPanel panel = this.root;
        if (panel == null) {
            return;
        }
        cancelPointer();
        Component w = panel.childAt(x, y);
        if (w == null) {
            return;
        }
        Component c;
        // Descends to the deepest widget under the point; childAt takes coordinates relative to
        // each widget, hence the absolute offsets.
        while ((c = w.childAt(x - LayeredPanel.absoluteX(w), y - LayeredPanel.absoluteY(w))) != null) {
            w = c;
        }
        this.pointerTarget = w;
        w.setPointerInside(true);
        w.setPressed(true);
        for (Component v = w; v != null; v = v.parent) {
            if (v.handlePointerPress(pointAt(v, 0, x, y))) {
                break;
            }
        }
        tellChange(w, 0, x, y);
        repaint();
    }

    protected final void pointerDragged(int x, int y) {
        Component w = this.pointerTarget;
        if (w == null) {
            return;
        }
        // Drags keep going to the pressed widget even outside it; only its pointer-inside state
        // follows the point.
        w.setPointerInside(TouchPoint.containsPoint(pointAt(w, 2, x, y), 0, 0, w.width, w.height));
        for (Component v = w; v != null; v = v.parent) {
            if (v.handlePointerDrag(pointAt(v, 2, x, y))) {
                break;
            }
        }
        tellChange(w, 2, x, y);
        repaint();
    }

    /**
     * A release inside the pressed widget that no widget took selects it.
     */
    protected final void pointerReleased(int x, int y) {
        Component w = this.pointerTarget;
        if (w == null) {
            return;
        }
        // Cleared before any listener runs, so a panel switch they cause finds no press to cancel.
        this.pointerTarget = null;
        TouchPoint p = pointAt(w, 1, x, y);
        boolean inside = TouchPoint.containsPoint(p, 0, 0, w.width, w.height);
        w.setPointerInside(inside);
        boolean taken = false;
        // Stops at the first widget that takes the release.
        for (Component v = w; v != null && !taken; v = v.parent) {
            taken = v.handlePointerRelease(pointAt(v, 1, x, y));
        }
        tellChange(w, 1, x, y);
        // Form listeners hear the release while the widget still shows as pressed.
        w.setPressed(false);
        w.setPointerInside(false);
        // A release outside the widget, or one a widget took, selects nothing.
        if (!taken && inside) {
            SelectionEvent sel = new SelectionEvent();
            sel.item = w;
            sel.index = 1;
            sel.data = p;
            tell(w, sel, false);
        }
        repaint();
    }

    /**
     * A press that will see no release (the screen changed) is cancelled.
     */
    private void cancelPointer() {
        Component w = this.pointerTarget;
        if (w != null) {
            // Cleared before onPointerCancel so a nested call cannot cancel the same press twice.
            this.pointerTarget = null;
            w.onPointerCancel();
            w.setPressed(false);
            w.setPointerInside(false);
        }
    }

    /**
     * The form listeners on the pressed widget and its parents hear every pointer event, each
     * listener once, with the point relative to the pressed widget.
     */
    private static void tellChange(Component w, int id, int x, int y) {
        TouchPoint p = pointAt(w, id, x, y);
        Hashtable told = new Hashtable();
        for (Component v = w; v != null; v = v.parent) {
            if (v.changeListeners != null) {
                Enumeration e = v.changeListeners.elements();
                while (e.hasMoreElements()) {
                    FormListener l = (FormListener) e.nextElement();
                    if (told.put(l, l) == null) {
                        l.onPointerEvent(p);
                    }
                }
            }
        }
    }

    /**
     * Pointer ids are 0 for a press, 1 for a release and 2 for a drag.
     */
    private static TouchPoint pointAt(Component w, int id, int x, int y) {
        TouchPoint p = new TouchPoint();
        p.pointerId = id;
        // A widget whose absolute origin is (10, 40) gets a press at (25, 50) as (15, 10).
        p.x = x - LayeredPanel.absoluteX(w);
        p.y = y - LayeredPanel.absoluteY(w);
        return p;
    }
}
