/*
 * Base node of a widget tree: each component keeps its bounds relative to its parent, a child
 * array and a focused child, and paints itself and then its children, translated into its own
 * coordinates. Changes travel upward: repaint and setBounds grow dirty rectangles and register
 * them with DirtyRegionPainter, and setPreferredSize starts a layout pass in the parent. Focus
 * travels downward through focusedChild chains, with the FocusNavigator picking neighbours.
 * setBounds, updateLayout, setFocus and paint synchronize on the one static lock. A session must
 * be set in SessionHolder before any component is built.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class Component {

   public final boolean isPointerInside() {
      return pointerInside;
   }

   public final void setPointerInside(boolean b) {
      pointerInside = b;
   }

   public final boolean isPressed() {
      return pressed;
   }

   public final void setPressed(boolean v) {
      // Only a real change repaints, so setting the same value again costs nothing.
      if (v != pressed) {
         pressed = v;
         repaint();
      }
   }

   public final void requestRelayout() {
      needsRelayout = true;
   }

   public Component() {
      this(defaultLayout);
   }

   /**
    * Throws unless a session is set; the colors and default font come from that session.
    */
   public Component(FocusNavigator navigator) {
      if (SessionHolder.current == null)
         throw new IllegalStateException("Set look and feel for the application first");
      colors = SessionHolder.current.getColorTable();
      setFont(SessionHolder.current.getDefaultFont());
      layout = navigator;
   }
   /**
    * Grows the pending dirty rectangle to cover x..x2 and y..y2 (corners, not sizes) and registers
    * the component; ignored until setBounds has made it valid. Example: a region of 0,0 to 40,20
    * plus 30,10 to 60,50 becomes 0,0 to 60,50.
    */
   protected final void addDirtyRegion(int x, int y, int x2, int y2) {
      if (!valid)
         return;
      dirtyMinX = x <= dirtyMinX ? x : dirtyMinX;
      dirtyMinY = y <= dirtyMinY ? y : dirtyMinY;
      dirtyMaxX = x2 >= dirtyMaxX ? x2 : dirtyMaxX;
      dirtyMaxY = y2 >= dirtyMaxY ? y2 : dirtyMaxY;
      dirty = true;
      DirtyRegionPainter.register(this);
   }

   /**
    * Each level passes the notice on, and it ends at the root.
    */
   public void notifyChildChanged(Component child) {
      if (parent != null)
         parent.notifyChildChanged(child);
   }
   public void repaint() {
      // Nothing is marked while detached, hidden by the parent, or without an enabled display.
      if (parent == null || parent.hidesChild(this) || display==null || !display.enabled)
         return;
      // The region reaches the border width past the content on each side: a border of 2 and width
      // 40 give -2 to 44.
      int p = border == null ? 0 : border.width;
      addDirtyRegion(-p, -p, width + (p << 1), height + (p << 1));
      if (parent != null) {
         parent.notifyChildChanged(this);
      }
   }
   /**
    * A widget that can't take focus is skipped by navigation; the flag also marks the widgets whose
    * text scrolls while they have focus.
    */
   public final void setFocusable(boolean b) {
      // isFocusable reads selectable, so setSelectable alone also changes what it reports.
      focusable = b;
      selectable = b;
   }
   public final boolean isFocusable() {
      return selectable;
   }
   public final void updateDisplay() {
      repaint();
      if (display == null)
         return;
      else if (display.screen != null)
         display.screen.requestRepaint();
   }

   public final void setLayout(FocusNavigator layout) {
      this.layout = layout;
   }

   public final void setPadding(int paddingX, int paddingY) {
      this.paddingX = paddingX;
      this.paddingY = paddingY;
   }

   /**
    * Hands the live child array and count to the layout; with no layout the children keep their
    * positions.
    */
   protected void applyLayout(int pw, int ph) {
      if (layout != null)
         layout.layoutChildren(children, childCount, paddingX,
	    paddingY, pw, ph);
   }

   public final Component getParent() {
      return parent;
   }

   /**
    * Moves and resizes the component under the shared lock; a size change
    * triggers onLayoutComplete and revalidate.
    */
   public void setBounds(int xx, int yy, int ww, int hh) {
      boolean b = height != hh || width != ww;
      boolean c = posX != xx || posY != yy;    // was position really changed?
      // Nothing happens when neither size nor position changes.
      if (!b && !c) return;
      synchronized (lock) {
         // Marks the union of old and new rectangles on the parent: old x 10 width 50 and new x 30
         // width 50 gives x 10 to 80.
         if (valid && parent != null) {
            int x = Math.min(posX, xx);
            int y = Math.min(posY, yy);
            int x2 = Math.max(posX + width, xx + ww);
            int y2 = Math.max(posY + height, yy + hh);
            parent.addDirtyRegion(x, y, x2, y2);
         }
         posX = xx;
         posY = yy;
         width = ww;
         height = hh;
         // The first setBounds makes the component valid, after which dirty regions and validate
         // take effect.
         valid = true;
      }
      // Only a size change lays out the contents again; a plain move does not.
      if (b) {
         layoutContents();
         updateLayout();
      }
   }

   public final int getBorderWidth() {
      return border == null ? 0 : border.width;
   }
   final int getMargin() {
      return border != null ? getBorderWidth() : 0;
   }

   public final void validate() {
      // The preferred size is recomputed now if the component is placed, otherwise on its next
      // updateLayout.
      preferredDirty = true;
      if (valid)
         relayout();
   }

   protected void relayout() {
      // The preferred size is the farthest child edge plus that child's border and padding, never
      // under 20 by 10. Example: a child at x 5 with preferred width 30, border 1 and padding 2
      // gives 38.
      int pw = 20, ph = 10;
      for (int i = 0; i < childCount; i++) {
         Component child = children[i];
         int p = child.getBorderWidth();
         pw = Math.max(pw, child.posX + child.prefWidth + p + paddingX);
         ph = Math.max(ph, child.posY + child.prefHeight + p + paddingY);
      }
      setPreferredSize(pw, ph);

   }

   public void updateLayout() {
      synchronized (lock) {
         repaint();
         // While layingOut is set, a child calling setPreferredSize only sets relayoutQueued
         // instead of recursing here, and that flag makes this method run one more pass.
         layingOut = true;
         applyLayout(width, height);
         if (relayoutQueued) {
            relayoutQueued = false;
            updateLayout();
         }
         // Runs after a child was inserted or validate was called, and may in turn start the
         // parent's layout.
         if (preferredDirty)
            relayout();
         layingOut = false;
      }
   }

   public final int getX() {
      return posX;
   }

   public final int getY() {
      return posY;
   }

   public final int getHeight() {
      return height;
   }

   public final int getWidth() {
      return width;
   }

   public final int getPreferredHeight() {
      return prefHeight;
   }

   public final int getPreferredWidth() {
      return prefWidth;
   }

   public final void setSelectable(boolean b) {
      selectable = b;
   }

   public void setPreferredSize(int pw, int ph) {
      boolean changed = (pw != prefWidth || ph != prefHeight);
      prefWidth = pw;
      prefHeight = ph;
      // The parent is laid out at once unless it is in its own layout pass; either way
      // relayoutQueued is left set, so the parent's next updateLayout runs an extra pass.
      if (changed && parent != null) {
         if (!parent.layingOut)
            parent.updateLayout();
         parent.relayoutQueued = true;
      }
   }

   public void setFont(TextRenderer font) {
      this.font = font;
   }

   public final int getChildCount() {
      return childCount;
   }

   public final Component[] getChildren() {
      // The result is sized to childCount, while the internal array may be longer.
      Component[] c = new Component[childCount];
      if (children != null)
         System.arraycopy(children, 0, c, 0, childCount);
      return c;
   }

   public final boolean contains(Component child) {
      for (int i = 0; i < childCount; i++) {
         if (children[i] == child)
            return true;
      }
      return false;
   }

   public final Command getCommand(int position) {
      Component t = this;
      // Descends while the next focused child also yields a command for this slot, so the deepest
      // one offering it wins; the slot must lie in 0..2 once commands exist.
      while (t.focusedChild != null && t.focusedChild.getCommand(position) != null)
         t = t.focusedChild;

      if (t.commands == null || t.commands[position] == null)
         return null;
      return t.commands[position];
   }

   public final void addCommand(Command command) {
      if (commands == null)
         commands = new Command[3];
      // Slot 1 holds one added command, so a second call replaces the first; slot 0 is the default
      // command.
      commands[1] = command;
      if (display != null)
         display.refreshOverlay();
   }

   public final void setDefaultCommand(Command command) {
      if (commands == null)
         commands = new Command[3];
      commands[0] = command;
      if (display != null)
         display.refreshOverlay();
   }

   public final void scrollIntoView(int x, int y, int w, int h) {
      if (parent != null)
         parent.scrollChildIntoView(this, x, y, w, h);
   }

   public final void setBorder(Renderable border) {
      this.border = border;
   }

   public final void setFocusIndex(int i) {
      // Out-of-range indices and children that are not selectable are ignored.
      if (i >= 0 && i < childCount && children[i].isSelectableState())
         setFocus(children[i]);
   }

   public final void setFocus(Component child) {
      if (child == this)
         throw new IllegalArgumentException
	    ("Trying to set focus component to this");
      synchronized (lock) {
         Component old = focusedChild;
         if (old != child) {
            if (old != null)
               LayeredPanel.setChainActive(old, false);
            // The new chain is activated only while this component is enabled.
            if (enabled) {
               LayeredPanel.setChainActive(child, true);
               focusedChild = child;
            }
         }
         if (display != null)
            display.refreshOverlay();
         // Stored whether or not the chain was activated above; null clears the focus.
         focusedChild = child;
         // Scrolls only when the new focus is an enabled leaf; a child with its own focus is left
         // alone.
         if (focusedChild == null || focusedChild.focusedChild != null || !
             focusedChild.enabled)
            return;
         scrollIntoView(focusedChild.posX, focusedChild.posY,
	    focusedChild.width, focusedChild.height);

      }    // synchronized
   }

   /**
    * Walks down from the given container, letting each layout pick the
    * neighbour in the given direction, then focuses the container.
    */
   protected final void traverseFocus(Component container, int direction) {
      Component c = container;
      while (c != null) {
         if (c.layout != null) {

            Component child = null, deepest = focusedChild;
            int refX = 0;
            int refY = 0;
            // Graphics anchor of the edge the search starts from
            int anchor = 0;

            // Follows this component's focus chain to its leaf, whose centre anchors the search;
            // focusedChild must be non-null here, which moveFocus checks.
            while (deepest.focusedChild != null)
               deepest = deepest.focusedChild;
            if (deepest != null) {
               // Directions 1 and 6 search vertically, all others horizontally.
               if (direction != 1 && direction != 6) {
                  // Direction 2 starts from the right edge (x width-1, Graphics.RIGHT), others
                  // from x 5 (Graphics.LEFT); the y is the leaf's centre in c's coordinates.
                  // Example: a leaf at absolute y 100, height 20, inside c at absolute y 60 gives
                  // refY 50.
                  refX = direction == 2 ? c.width - 1 : 5;
                  anchor = direction == 2 ? 8 : 4;
                  refY = LayeredPanel.absoluteY(deepest) + deepest.height / 2 - LayeredPanel.absoluteY(c);
               }
               else {
                  // Direction 1 starts from the bottom edge (Graphics.BOTTOM), direction 6 from y
                  // 0 (Graphics.TOP).
                  refY = direction == 1 ? c.height - 1 : 0;
                  anchor = direction == 1 ? 32 : 16;
                  refX = LayeredPanel.absoluteX(deepest) + deepest.width / 2 - LayeredPanel.absoluteX(c);
               }
            }

            child = c.layout.findNeighbor(c, anchor, refX, refY);
            if (child != null && child.selectable) {
               c.setFocus(child);
            }
            // The loop descends into the neighbour found and ends when there is none.
            c = child;
         }
         else {
            // Containers without a layout pass through along their current focus.
            c = c.focusedChild;
         }
      }
      // Finally the container found by moveFocus becomes this component's focus.
      setFocus(container);
   }

   public boolean hidesChild(Component child) {
      return false;
   }

   public boolean isEnabled() {
      return enabled;
   }

   public final boolean isFocused() {
      // True only at the end of a chain: enabled and with no focused child of its own.
      return enabled && focusedChild == null;
   }

   public final void setParent(Component p) {
      parent = p;
   }

   //method that propagates a display to all children
   public void setDisplay(LayeredPanel display) {
      // Children first, then this one; null detaches the whole subtree.
      for (int i = 0; i < childCount; i++)
         if (children[i] != null)
            children[i].setDisplay(display);
      this.display = display;
   }

   public final LayeredPanel getRoot() {
      return display;
   }

   /**
    * position is the array slot and must lie within 0..childCount after insertion; constraint is
    * stored as the child's constraint. The first selectable child added becomes the focus.
    */
   public final void insertChild(Component child, int position, int constraint) {
      if (child == this)
         throw new IllegalArgumentException
	    ("Cannot add component to itself " + child);
      if (display != null)
         child.setDisplay(display);
      // The chain of the new focus is activated only while this component is enabled.
      if (focusedChild == null && child.isSelectableState()) {
         focusedChild = child;
         if (enabled)
            LayeredPanel.setChainActive(focusedChild, true);
      }
      child.constraint = constraint;
      child.parent = this;
      preferredDirty = true;
      if (children == null)
         children = new Component[4];
      childCount++;
      // Doubles the array when the count reaches its length, so one slot always stays free: with 4
      // slots, the fourth child grows it to 8.
      if (childCount >= children.length) {
         Component[] t = new Component[children.length << 1];
         System.arraycopy(children, 0, t, 0, childCount - 1);
         children = t;
      }

      // Shifts the children at and after position one slot right, from the end so nothing is
      // overwritten. Example: inserting at 1 among 3 children moves slot 2 to 3, then 1 to 2.
      if (position != childCount - 1) {
         int offset = childCount - 2;
         while (offset >= position) {
            children[offset + 1] = children[offset];
            offset--;
         }
      }
      children[position] = child;
   }

   public void addChild(Component child) {
      // Constraint -1 matches the field's default.
      addChildAt(child, -1);
   }

   /**
    * Always appends; the second argument becomes the child's constraint, not its slot.
    */
   public void addChildAt(Component child, int constraint) {
      insertChild(child, childCount, constraint);
   }

   public final Component getFocusedChild() {
      return focusedChild;
   }

   public final void setColor(int index, int val) {
      // Index 7 sets both background slots 0 and 2, index 6 both foreground slots 1 and 3; any
      // other index writes a single slot.
      if (index == 7) {
         colors[2] = val;
         colors[0] = val;
      }
      else if (index == 6) {
         colors[3] = val;
         colors[1] = val;
      }
      else colors[index] = val;
   }

   public void removeChild(Component child) {
      // Focus is dropped first if it sat on the child.
      if (focusedChild == child) {
         LayeredPanel.setChainActive(focusedChild, false);
         setFocus(null);
      }
      for (int i = 0; i < childCount; i++) {
         if (children[i] == child) {
            System.arraycopy(children, i + 1,
	       children, i, childCount - i - 1);
            // Clears the last slot left after the shift.
            children[--childCount] = null;
            break;
         }
      }
      // The child is detached even if it was not in the array.
      child.parent = null;
      child.setDisplay(null);
   }

   public final void clear() {
      for (int i = 0; i < childCount; i++) {
         children[i].parent = null;
         // Unlike removeChild, each child gets onDetached, and a fresh 4-slot array follows.
         children[i].onDetached();
         children[i].setDisplay(null);
         children[i] = null;
      }
      childCount = 0;
      children = new Component[4];
      if (focusedChild != null)
         LayeredPanel.setChainActive(focusedChild, false);
      focusedChild = null;
   }

   public final void addListener(KeyEventListener l) {
      if (keyListeners == null)
         keyListeners = new Hashtable();
      // Each listener is keyed by itself, so adding the same one twice keeps one entry.
      keyListeners.put(l, l);
   }

   public final void addListener(FormListener l) {
      if (changeListeners == null)
         changeListeners = new Hashtable();
      changeListeners.put(l, l);
   }

   public final void addListener(EventListener l) {
      if (pointerListeners == null)
         pointerListeners = new Hashtable();
      pointerListeners.put(l, l);
   }

   public void onDetached() {
   }

   public final void paint(Graphics g) {
      synchronized (lock) {
         // The caller's clip is saved here and restored at the end.
         int sx = g.getClipX(), sy = g.getClipY(), cw =
            g.getClipWidth(), ch = g.getClipHeight();
         int p = border == null ? 0 : border.width;
         if (border != null) {
            // Moves the origin to the outer corner of the border, paints the border, then steps
            // inside it by p.
            g.translate(posX - p, posY - p);
            g.clipRect(0, 0, width + (p << 1), height + (p << 1));
            //making so that 'focus on the last item in a chain' would draw the border as active
            border.paint(g, 
               parent != null && parent.enabled && parent.focusedChild==this,
               width+(p<<1), height+(p<<1));
            g.translate(p, p);
         }
         else {
            g.translate(posX, posY);
         }

         g.clipRect(0, 0, width, height);

         paintBackground(g);
         // Foreground color before content: slot 1 when enabled, slot 3 otherwise.
         if (enabled)
            g.setColor(colors[1]);
         else
            g.setColor(colors[3]);
         paintContent(g);
         paintChildren(g);

         // Both branches leave a net translation of posX, posY, which this undoes.
         g.translate(-posX, -posY);
         g.setClip(sx, sy, cw, ch);
         // Cleared after each paint, so the next dirty region starts a new round.
         dirty = false;
      }
   }

   protected void paintBackground(Graphics g) {
      int bgColor=-1;
      // A focused leaf uses slot 0 if set, otherwise slot 2; -1 means transparent and skips both
      // the fill and the border.
      if (enabled && focusedChild == null && colors[0] != -1)
         bgColor = colors[0];
      else if (colors[2] != -1)
         bgColor = colors[2];
      if (bgColor != -1) {
         int p = getBorderWidth();
         g.setColor(bgColor);
         g.fillRect(0, 0, width + (p << 1), height + (p << 1));
         if (border != null) {
            border.paint(g, enabled, width, height);
         }
      }
   }
   protected void paintContent(Graphics g) {}

   protected void paintChildren(Graphics g) {
      // The clip is in this component's coordinates after paint's translate; children just
      // touching its edge are still painted.
      int absy = g.getClipY(), h = absy + g.getClipHeight();
      int absx = g.getClipX(), w = absx + g.getClipWidth();
      for (int i = 0; i < childCount; i++) {
         Component child = children[i];
         if (child.posY > h || child.posX > w ||
            child.posY + child.height < absy ||
            child.posX + child.width < absx)
            continue;
         child.paint(g);
      }
   }
   public Component childAt(int x, int y) {
      // Searches from last to first so the latest added child wins; edges are exclusive, so a
      // child at x 10 with width 20 matches x 11 to 29.
      for (int i = childCount - 1; i >= 0; i--) {
         Component child = children[i];
         if (child.posX < x && child.posX + child.width > x &&
            child.posY < y && child.posY + child.height > y) {
            return child;
         }
      }
      return null;
   }
   boolean isChildAllowed(Component child, int direction) {
      //subclasses override
      return true;
   }

   void scrollChildIntoView(Component child, int x, int y, int w, int h) {
      if (parent != null)
         parent.scrollChildIntoView(child, x, y, w, h);
   }


   protected boolean handleEvent(KeyEventData ev) {
      return false;
   }

   protected boolean isScrollable() {
      return false;
   }

   protected boolean handlePointerPress(TouchPoint evt) {
      // A selectable component outside the active chain asks its parent for focus and consumes the
      // press.
      if (selectable && !enabled && parent != null) {
         parent.setFocus(this);
         return true;
      }
      return false;
   }

   public boolean onPointerCancel() {return false;}
   protected boolean handlePointerRelease(TouchPoint evt) {
      return false;
   }

   protected boolean handlePointerDrag(TouchPoint evt) {
      return false;
   }

   protected boolean handleKeyRepeat(TouchPoint evt) {
      return false;
   }

   protected void onShow() {}

   protected void onHide() {}

   protected void layoutContents() {}

   protected boolean moveFocus(int direction) {
      // Returns false when there is no focus, no layout or no next child, leaving the move to the
      // caller.
      if (focusedChild == null || layout == null) return false;
      Component f = layout.findNext(children, childCount, focusedChild, direction);
      boolean available = true;
      if (f != null) {
         // A PanelLink without overflow declines the move.
         if (f instanceof PanelLink && !((PanelLink)f).hasOverflow()) {
            return false;
         }
         Component p = parent;
         while (p != null) {
            // Any ancestor can veto; a veto still returns true, so the key is consumed without a
            // move.
            if (!p.isChildAllowed(f, direction)) {
               available = false;
               break;
            }
            p = p.parent;
         }
         if (available) {
            traverseFocus(f, direction);
         }
         return true;
      }
      return false;
   }

   public final void init() {
      // Needs a session; replaces the font with the session's font for fontSize.
      setFont(SessionHolder.current.getFont(fontSize));
   }

   public final TextRenderer getFont() {
      return font;
   }

   protected boolean isSelectableState() {
      return selectable;
   }

   public String toString() {
      return Header.describe(this);
   }

   /**
    * Slots 0 and 2 are the focused and normal backgrounds, 1 and 3 the enabled and disabled
    * foregrounds.
    */
   protected final int colors[];
   /**
    * Relative to the parent's content origin, inside its border.
    */
   protected int posX, posY;
   public int width, height;
   private int prefWidth = 20;
   protected int prefHeight = 10;
   protected int paddingY = 2;
   protected int paddingX = 2;
   /**
    * Only the first childCount slots are used; null until the first insert.
    */
   public Component[] children;
   public int childCount;
   public LayeredPanel display;
   public Component parent;
   public Component focusedChild;
   public int fontSize;
   protected int constraint = -1;
   protected boolean enabled;
   protected boolean selectable = true;
   protected boolean preferredDirty = false;
   protected Renderable border;
   private Command[] commands;
   /**
    * False until the first setBounds.
    */
   protected boolean valid;
   public TextRenderer font;
   public Hashtable changeListeners;
   protected Hashtable keyListeners;
   protected Hashtable pointerListeners;


   protected FocusNavigator layout;

   /**
    * One instance is shared by every component built with the no-argument constructor.
    */
   private static final FocusNavigator defaultLayout = new CyclicLayout();

   int absoluteX, absoluteY, opaqueOffsetX, opaqueOffsetY;
   int visibleX, visibleY, visibleWidth, visibleHeight;

   /*package*/int dirtyMinX, dirtyMinY, dirtyMaxX, dirtyMaxY;
   /*package*/boolean dirty;

   Component opaqueAncestor = null;
   
   /**
    * relayoutQueued asks for an extra layout pass, and layingOut marks a pass in progress.
    */
   boolean relayoutQueued, layingOut, needsRelayout;
   private boolean pointerInside, pressed;
   
   public int marqueeOffset;
   public boolean focusable;

   /**
    * Read once at class load, so the session must be set before Component is first used.
    */
   public static final Object lock = SessionHolder.current
         .platform.getLock();
}
