/*
 * Queues widgets that need repainting and redraws them when the host canvas paints, all under
 * Component.lock. register adds a widget to a hashtable set and asks the screen to repaint.
 * paintPending then turns that set into a list of distinct topmost pending ancestors on the shown
 * root, and paints them. If any upper layer of the host has children, it clips to the union of the
 * items' visible areas and repaints the layer stack. Otherwise it paints each item alone, through
 * its opaque ancestor, inside that item's own clip. computeVisibleArea fills the per-widget
 * position, bounds and opaque-ancestor fields that painting reads, so it runs on an item before
 * those fields are used for it.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Collects widgets needing repaint and redraws only the affected screen area under Component.lock.
 */
public final class DirtyRegionPainter {
    /**
     * Distinct items gathered for the current paint pass; only the first pendingCount slots are in
     * use. It starts at 8 slots, doubles when full and is emptied logically by resetting
     * pendingCount to 0 after each pass.
     */
    private static Component[] pendingItems = new Component[8];
    /**
     * Used as a set: keys are the widgets and each value is pendingMarker, so registering the same
     * widget twice leaves one entry.
     */
    private static Hashtable pendingSet = new Hashtable();
    private static int pendingCount = 0;

    /**
     * Hashtable rejects null values, so one shared non-null object serves as the value for every
     * key.
     */
    private static final Object pendingMarker = new Object();

    public static void register(Component widget) {
        // Locking keeps put from running while paintPending enumerates and clears the set.
        synchronized (Component.lock) {
            pendingSet.put(widget, pendingMarker);
        }
        // The canvas is asked to paint the widget soon.
        if (widget.display != null && widget.display.screen != null) {
            widget.display.screen.requestRepaint();
        }
    }

    /**
     * Walks from the item to the root, accumulating sizes and margins into absolute offset and
     * visible bounds, and records the first widget from the item up that paints its background.
     */
    private static void computeVisibleArea(Component item) {
        // These fields are built with += below, so they are reset first; otherwise values from an
        // earlier call would add up.
        item.opaqueAncestor = null;
        item.absoluteX = 0;
        item.absoluteY = 0;
        item.opaqueOffsetX = 0;
        item.opaqueOffsetY = 0;
        int sumY = 0;
        int maxY = 0;
        int sumX = 0;
        int maxX = 0;
        int chainY = 0;
        int maxChainY = 0;
        int chainX = 0;
        int maxChainX = 0;
        for (Component node = item; node != null; node = node.parent) {
            item.absoluteX += node.posX;
            item.absoluteY += node.posY;
            int margin = node.getMargin();
            // The running sum is the negated offset of the item's top, minus margins, from each
            // ancestor reached so far. maxY keeps the largest prefix, which is how far an
            // ancestor's top edge cuts into the item.
            sumY -= node.posY - margin;
            maxY = Math.max(maxY, sumY);
            sumX -= node.posX - margin;
            maxX = Math.max(maxX, sumX);
            if (node.parent != null) {
                // Adds how far this node's bottom, plus its margin, extends past its parent's
                // bottom. maxChainY keeps the largest prefix, which is the deepest point where the
                // item is cut off from below.
                chainY += node.height + node.posY - node.parent.height + margin;
                maxChainY = Math.max(chainY, maxChainY);
                chainX += node.width + node.posX - node.parent.width + margin;
                maxChainX = Math.max(chainX, maxChainX);
            }
            if (item.opaqueAncestor == null) {
                item.opaqueOffsetX += node.posX;
                item.opaqueOffsetY += node.posY;
                // Colour slot 0 is used when focused and slot 2 otherwise; -1 there means the node
                // paints no background, so the search continues upward.
                if (node.colors[node.isFocused() ? 0 : 2] != -1) {
                    item.opaqueAncestor = node;
                    if (node != item) {
                        // Measures the opaque ancestor too, so its own offsets are valid when paint
                        // switches to it.
                        computeVisibleArea(item.opaqueAncestor);
                    }
                }
            }
        }

        // Example: item at posY -20 in a parent at posY 30 under a root at 0. sumY goes 20 then
        // -10, and maxY is 20, so visibleY = 10 + 20 = 30. The top is clamped to the parent's top,
        // not the item's absolute 10.
        item.visibleY = -sumY + maxY;
        item.visibleX = -sumX + maxX;
        // Example: screen 100 high, root at 0 and 100 high, item at posY 10 and 20 high. chainY is
        // -70, maxChainY is 0 and visibleY is 10, so visibleHeight = 100 - 70 - 10 = 20.
        item.visibleHeight = Screen.height - (-chainY + maxChainY) - item.visibleY;
        item.visibleWidth = Screen.width - (-chainX + maxChainX) - item.visibleX;
    }

    static void paintPending(Graphics graphics, LayeredPanel host) {
        synchronized (Component.lock) {
            // With nothing pending the method returns at once, leaving the graphics clip and
            // translation as they were.
            if (pendingSet.size() == 0) {
                return;
            }
            Enumeration enumeration = pendingSet.keys();
            outer:
            while (enumeration.hasMoreElements()) {
                Component item;
                Component child = item = (Component) enumeration.nextElement();
                Component prev = item;
                // Replaces the item with its highest pending ancestor, so one repaint covers
                // nested pending widgets; when an ancestor hides the child it was reached from, the entry is
                // dropped.
                while ((child = child.parent) != null) {
                    if (pendingSet.containsKey(child)) {
                        item = child;
                    }
                    if (child.hidesChild(prev)) {
                        continue outer;
                    }
                    prev = child;
                }
                // Invalid layered panels and widgets with no display are skipped; the && binds
                // tighter, so a missing display skips any item.
                if (item instanceof LayeredPanel && !item.valid || item.display == null) {
                    continue;
                }
                // Widgets of a panel that is not the one shown (the splash the start-up left
                // behind) are not drawn over it.
                if (item.getRoot() != host) {
                    continue;
                }
                // Several set entries can resolve to the same ancestor, so a linear scan keeps the
                // list distinct.
                for (int index = 0; index < pendingCount; index++) {
                    if (pendingItems[index] == item) {
                        continue outer;
                    }
                }
                // The count is raised before storing, and the array doubles once the new count
                // reaches its length. Example: with 8 slots and 7 used, the count becomes 8, the
                // array grows to 16, 7 entries are copied and the item goes to index 7.
                if (++pendingCount >= pendingItems.length) {
                    Component[] grown = new Component[pendingItems.length << 1];
                    System.arraycopy(pendingItems, 0, grown, 0, pendingCount - 1);
                    pendingItems = grown;
                }
                pendingItems[pendingCount - 1] = item;
            }
            // Widgets registered after this point stay queued for the next pass.
            pendingSet.clear();
            if (pendingCount != 0) {
                int minX = Integer.MAX_VALUE;
                int maxX = Integer.MIN_VALUE;
                int minY = Integer.MAX_VALUE;
                int maxY = Integer.MIN_VALUE;
                // Layers from index 1 up are checked for children. Each check stores its result in
                // host.upperLayerShown, and the loop stops at the first layer with children. If
                // there is only one layer, the field is not touched.
                int layerIndex = 1;
                boolean found;
                while (true) {
                    if (layerIndex >= host.layers.size()) {
                        found = false;
                        break;
                    }
                    host.upperLayerShown = ((Component) host.layers.elementAt(layerIndex)).childCount > 0;
                    if (host.upperLayerShown) {
                        found = true;
                        break;
                    }
                    layerIndex++;
                }
                if (found) {
                    // Finds the lowest layer index that is itself the opaque ancestor of some
                    // pending item; indexOfLayer returns -1 for widgets that are not layers.
                    int minIndex = Integer.MAX_VALUE;
                    for (int p = 0; p < pendingCount; p++) {
                        if (host.indexOfLayer(pendingItems[p].opaqueAncestor) != -1) {
                            minIndex = Math.min(host.indexOfLayer(pendingItems[p].opaqueAncestor), minIndex);
                        }
                    }

                    // With no opaque ancestor found among the layers, painting starts at
                    // layer 0.
                    int startLayer = minIndex == Integer.MAX_VALUE ? 0 : minIndex;
                    for (int index = 0; index < pendingCount; index++) {
                        Component item;
                        computeVisibleArea(item = pendingItems[index]);
                        minX = Math.min(item.visibleX, minX);
                        maxX = Math.max(item.visibleX + item.visibleWidth, maxX);
                        minY = Math.min(item.visibleY, minY);
                        maxY = Math.max(item.visibleY + item.visibleHeight, maxY);
                    }

                    // One clip covers every item. Example: visible areas (0,10,50,20) and
                    // (20,40,30,10) give x 0..50 and y 10..50, so the clip is (0,10,50,40).
                    graphics.setClip(minX, minY, maxX - minX, maxY - minY);
                    // The whole stack from startLayer up is redrawn inside the clip, so content on
                    // upper layers stays painted over the items.
                    host.paintLayersFrom(graphics, startLayer);
                } else {
                    for (int k = 0; k < pendingCount; k++) {
                        Component item;
                        // Items whose root screen is not shown are skipped.
                        if ((item = pendingItems[k]).getRoot().screen.isShown()) {
                            computeVisibleArea(item);
                            // The current clip is saved so each item's clipRect narrowing can be
                            // undone before the next item.
                            int clipX = graphics.getClipX();
                            int clipY = graphics.getClipY();
                            int clipWidth = graphics.getClipWidth();
                            int clipHeight = graphics.getClipHeight();
                            minX = Math.min(item.visibleX, minX);
                            maxX = Math.max(item.visibleX + item.visibleWidth, maxX);
                            minY = Math.min(item.visibleY, minY);
                            maxY = Math.max(item.visibleY + item.visibleHeight, maxY);
                            graphics.clipRect(item.visibleX, item.visibleY, item.visibleWidth, item.visibleHeight);
                            // An item without its own background is painted through its opaque
                            // ancestor, so the background behind it is redrawn too.
                            if (item.opaqueAncestor != item && item.opaqueAncestor != null) {
                                item = item.opaqueAncestor;
                            }
                            // The origin moves to the painted widget's absolute position minus its
                            // own position, which is the absolute origin of its parent.
                            graphics.translate(item.absoluteX - item.posX, item.absoluteY - item.posY);
                            item.paint(graphics);
                            graphics.translate(-(item.absoluteX - item.posX), -(item.absoluteY - item.posY));
                            // Any translation still left after undoing the offset is cleared, so
                            // the next item starts from the origin.
                            if (graphics.getTranslateX() != 0 || graphics.getTranslateY() != 0) {
                                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                            }
                            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
                        }
                    }
                }

                // After either branch the translation is zeroed and the clip reset to the full
                // screen, so the rest of the canvas paint starts clean.
                graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
                graphics.setClip(0, 0, Screen.width, Screen.height);
                pendingCount = 0;
            }
        }
    }
}
