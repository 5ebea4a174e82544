/*
 * Scrolls one child vertically; scrollOffset is applied by moving the child to y = -scrollOffset
 * and then recomputing the thumb. updateLayout lays out, clamps the offset and sizes the thumb,
 * and scrollTo clamps any requested offset. Pointer input runs press, drag, release.
 * handlePointerPress handles the bar strip, onPress starts a content drag, handlePointerDrag moves
 * the content or thumb and samples one ScrollAnimator shared by all instances, and
 * handlePointerRelease gives that animator the measured velocity.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Scroll container around one child. The child is moved to y = -scrollOffset, and the scrollbar
 * thumb is kept in view coordinates. barSide 4 puts the bar strip on the left; any other value
 * puts it on the right.
 */
public final class PanelLink extends Component {
   protected Component content;
   private int scrollOffset;
   private int barHitWidth;
   private int thumbPosition;
   private int thumbSize;
   private int pageStep;
   private int nearDistance;
   private int barSide;
   private boolean dragging;
   private boolean draggingThumb;
   /**
    * Static, so every PanelLink shares one tracker; onShow points it at the panel being shown.
    */
   private static ScrollAnimator velocityTracker = new ScrollAnimator();
   private boolean canFling;
   private boolean scrollEnabled;
   /**
    * For a content drag this is the press y minus the child's y, so dragOrigin minus the pointer y
    * is the new offset. For a thumb grab it is the press y minus thumbPosition.
    */
   private int dragOrigin;
   /**
    * Largest distance from pressY in the current drag; cleared on release and tested against 2 px
    * by isDragSignificant.
    */
   private int maxDragDelta;
   private int pressY;
   private boolean scrollable;

   /**
    * barHitWidth is the width of the bar hit strip. The child is validated before it is stored so its
    * height is known at the first layout.
    */
   public PanelLink(Component child) {
      this.barHitWidth = 5;
      // pageStep is half the layout spacing, and nearDistance is four times the spacing.
      this.pageStep = Layout.spacing() / 2;
      this.nearDistance = Layout.spacing() << 2;
      this.barSide = 8;
      this.scrollable = true;
      this.addChildAt(child, 100);
      child.validate();
      this.content = child;
      this.scrollEnabled = true;
      this.canFling = true;
      this.setPadding(0, 0);
   }

   protected final void applyLayout(int width, int height) {
      synchronized(lock) {
         super.applyLayout(width, height);
         // With barSide 4 the content shifts right by barHitWidth to leave room for the strip.
         this.content.setBounds(this.barSide == 4 ? this.barHitWidth : 0, this.content.posY, this.content.width, this.content.height);
         Component focused;
         int offset;
         // Runs only when the input controller is supported, content overflows and its state is
         // nonzero. The loops find the deepest focused widget and sum its y up to, but not
         // including, the content.
         if (InputController.isSupported() && this.hasOverflow() && InputController.getInstance().getState() != 0) {
            offset = 0;

            for(focused = this.content; focused.getFocusedChild() != null; focused = focused.getFocusedChild()) {
            }

            for(Component node = focused; node != this.content; node = node.getParent()) {
               offset += node.getY();
            }

            // keep the focused widget visible above the on-screen keyboard
            if (offset > this.getHeight()) {
               // Scrolls so the widget's middle sits at half the view height. Example: offset 500,
               // view 200 and widget 40 give scrollTo(500 - (100 - 20)) = 420.
               this.scrollTo(offset - (this.getHeight() / 2 - focused.getHeight() / 2), 16);
            }
         }

      }
   }

   public final void updateLayout() {
      synchronized(lock) {
         this.layingOut = true;
         // When the first pass changes whether content overflows, a second pass runs so that the
         // layout sees the settled state.
         final boolean hadOverflow = this.hasOverflow();
         this.applyLayout(this.width, super.height);
         if (hadOverflow != this.hasOverflow()) {
            this.applyLayout(this.width, super.height);
         }

         if (super.relayoutQueued && this.parent != null) {
            super.relayoutQueued = false;
            this.updateLayout();
         }

         // Thumb size is view * (view / content) in 16.16 fixed point; a zero content height gives
         // 0 before the clamp. Example: view 200, content 800 gives 50, clamped to at least 1 and
         // then raised to 51.
         this.thumbSize = this.content.getHeight() == 0 ? 0 : (int)((long)(super.height << 16) * (long)(int)(((long)this.height << 32) / (long)this.content.getHeight() >> 16) >> 16) >> 16;
         if (this.thumbSize < 1) {
            this.thumbSize = 1;
         }

         ++this.thumbSize;
         // Content shorter than the view pins the offset to 0; otherwise an offset past the end is
         // pulled back. Example: content 800, view 200 and offset 700 give 600.
         if (this.content.getHeight() < this.height) {
            this.scrollOffset = 0;
         } else if (this.scrollOffset + this.height > this.content.getHeight()) {
            this.scrollOffset = this.content.getHeight() - this.height;
         }

         this.content.setBounds(this.content.posX, -this.scrollOffset, this.content.width, this.content.height);
         this.updateThumb();
         this.layingOut = false;
      }
   }

   public final boolean hasOverflow() {
      if (this.content.getHeight() > super.height) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Anchor 16 takes position as the new top offset. Anchor 32 takes it as the view bottom, so the
    * view height is subtracted. Any other anchor keeps the offset but still clamps, moves the
    * child and repaints.
    */
   public final void scrollTo(int position, int anchor) {
      switch(anchor) {
      case 16:
         this.scrollOffset = position;
         break;
      case 32:
         this.scrollOffset = position - super.height;
      }

      if (this.scrollOffset < 0) {
         this.scrollOffset = 0;
      } else if (this.scrollOffset > this.content.height - super.height) {
         this.scrollOffset = this.content.height - super.height;
      }

      this.content.setBounds(this.content.posX, -this.scrollOffset, this.content.width, this.content.height);
      this.updateThumb();
      this.repaint();
   }

   public final int getScrollOffset() {
      return this.scrollOffset;
   }

   /**
    * Sums posY from w up to the content to get the rectangle's content-space y, then scrolls only
    * if the rectangle is cut off, with 4 px slack. Example: sum 300, y 10, height 40, offset 100
    * and view 200 give scrollTo(354, 32), so the offset becomes 154.
    */
   public final void scrollChildIntoView(Component w, int x, int y, int width, int height) {
      int offset = 0;
      Component node = w;

      while(true) {
         if (node == this.content) {
            if (offset + y < this.scrollOffset) {
               this.scrollTo(offset + y - 4, 16);
            } else if (offset + y + height > this.scrollOffset + super.height) {
               this.scrollTo(offset + y + height + 4, 32);
            }
            break;
         }

         offset += node.posY;
         node = node.parent;
      }
   }

   /**
    * Finds the widget focus would reach in direction by following focused children, preferring
    * each layout's entry child, then measures it in this panel's coordinates. Returns false only
    * when a page step was taken instead of reaching the target.
    */
   final boolean scrollToFocus(Component target, int direction) {
      if (target == null) {
         return false;
      } else {
         Component focused = target;
         while(focused.focusedChild != null) {
            if (focused.layout != null) {
               Component next;
               if ((next = focused.layout.findEntryChild(focused, direction)) == null) {
                  focused = focused.focusedChild;
                  continue;
               }

               focused = next;
               continue;
            }

            focused = focused.focusedChild;
         }

         int top = focused.posY;
         for(Component ancestor = focused.parent; ancestor != this; ancestor = ancestor.parent) {
            top += ancestor.posY;
         }

         int bottom = top + focused.height;
         int viewHeight = super.height;
         int margin = focused.paddingY + focused.getBorderWidth();
         boolean bottomVisible = bottom < viewHeight && bottom > 0;
         boolean topVisible = top > 0 && top < viewHeight;
         boolean bottomNear = bottom < viewHeight + this.nearDistance && bottom > 0;
         boolean topNear = top > -this.nearDistance && top < viewHeight;

         if (direction == 6) {
            // Downward (6) acts only when the bottom is cut off and the top is within pageStep of
            // the view bottom or beyond. A near target is scrolled to; a far one costs one page
            // step and returns false.
            if (!bottomVisible && top >= viewHeight - this.pageStep) {
               if (bottomNear) {
                  // Moves by at most nearDistance, and only as far as needed to bring the
                  // target's bottom plus margin into view.
                  this.scrollTo(Math.min(this.scrollOffset + this.nearDistance, this.scrollOffset + bottom + margin - super.height), 16);
                  return true;
               }

               this.scrollTo(this.scrollOffset + this.pageStep, 16);
               return false;
            }

            return true;
         } else if (direction == 1) {
            if (!topVisible && bottom <= this.pageStep) {
               if (topNear) {
                  // Mirror of the downward case: moves up by at most nearDistance, just far enough
                  // to put the target's top minus margin at the view top.
                  this.scrollTo(Math.max(this.scrollOffset - this.nearDistance, this.scrollOffset + (top - margin)), 16);
                  return true;
               } else if (bottom > this.pageStep) {
                  return true;
               } else {
                  this.scrollTo(this.scrollOffset - this.pageStep, 16);
                  return false;
               }
            } else {
               return true;
            }
         } else {
            return true;
         }
      }
   }

   /**
    * Directions 1 and 6 scroll a page step and consume the key while content remains that way; at
    * either end the base class moves focus. The -1 stops downward scrolling once one pixel or less
    * is left.
    */
   protected final boolean moveFocus(int direction) {
      if (direction == 1 && this.scrollOffset > 0) {
         this.scrollTo(Math.max(0, this.scrollOffset - this.pageStep), 16);
         return true;
      } else if (direction == 6 && this.scrollOffset + super.height < this.content.getHeight() - 1) {
         this.scrollTo(Math.min(this.content.getHeight() - super.height, this.scrollOffset + this.pageStep), 16);
         return true;
      } else {
         return super.moveFocus(direction);
      }
   }

   /**
    * thumbPosition = view * offset / content in 16.16 fixed point, and a content height of 0 gives
    * 0. Example: offset 200, view 200 and content 800 give a ratio of 0.25 and a thumb at 50.
    */
   private void updateThumb() {
      int viewHeight = super.height;
      long scaledOffset = (long)this.scrollOffset << 32;
      int ratio = 0;
      if (this.content.height != 0) {
         ratio = (int)(scaledOffset / (long)this.content.height >> 16);
      }

      this.thumbPosition = ((int)((long)(viewHeight << 16) * (long)ratio >> 16) >> 16);
      this.repaint();
   }

   /**
    * Called while the pointer moves. With draggingThumb set (a thumb grab), the thumb position maps to
    * the offset. Example: thumb 50, view 200, content 800 gives 50 * 1000 / 200 * 800 / 1000 =
    * 200. Otherwise the content follows the finger and the last two samples are kept for velocity.
    */
   protected final boolean handlePointerDrag(TouchPoint point) {
      if (!this.dragging) {
         return false;
      } else if (this.draggingThumb) {
         int thumbTop;
         // thumbTop keeps the grab point under the finger. Past either end the offset is pinned to
         // the top or, through anchor 32, to the bottom.
         if ((thumbTop = point.y - this.dragOrigin) < 0) {
            this.scrollTo(0, 16);
         } else if (thumbTop + this.thumbSize >= super.height) {
            this.scrollTo(this.content.height, 32);
         } else {
            this.thumbPosition = point.y - this.dragOrigin;
            // Scaling by 1000 first keeps three decimals in integer math; this path sets
            // thumbPosition itself instead of calling updateThumb.
            this.scrollOffset = this.thumbPosition * 1000 / this.height * this.content.height / 1000;
            this.content.setBounds(this.content.posX, -this.scrollOffset, this.content.width, this.content.height);
            this.repaint();
         }

         return true;
      } else {
         this.maxDragDelta = Math.max(Math.abs(this.pressY - point.y), this.maxDragDelta);
         // Example: a press at 120 with the child at -80 gives dragOrigin 200, and moving to 90
         // scrolls to 110.
         this.scrollTo(this.dragOrigin - point.y, 16);
         ScrollAnimator tracker = velocityTracker;
         int y = point.y;
         // The newest sample moves to previous before the new one is stored, so release sees the
         // last two samples.
         tracker.previousY = tracker.lastY;
         tracker.previousTime = tracker.lastTime;
         tracker.lastY = y;
         tracker.lastTime = System.currentTimeMillis();
         ++tracker.sampleCount;
         return true;
      }
   }

   /**
    * A thumb grab always counts; a content drag counts once the pointer has moved more than 2 px
    * from the press.
    */
   final boolean isDragSignificant() {
      if (!this.draggingThumb && this.maxDragDelta <= 2) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * pressY anchors maxDragDelta and dragOrigin anchors the offset. Returns false without starting
    * a drag when scrolling is off or nothing overflows.
    */
   final boolean onPress(TouchPoint point) {
      if (this.scrollEnabled && this.hasOverflow()) {
         this.pressY = point.y;
         this.dragOrigin = point.y - this.content.posY;
         this.dragging = true;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Every press clears the shared tracker. In the bar strip, a press below the thumb pages down,
    * one above it pages up, and one on it starts a thumb grab. Presses elsewhere still return
    * true.
    */
   protected final boolean handlePointerPress(TouchPoint point) {
      velocityTracker.reset();
      boolean onScrollbar;
      if (this.barSide == 4) {
         onScrollbar = point.x <= this.barHitWidth;
      } else {
         onScrollbar = point.x >= this.width - this.barHitWidth;
      }

      if (onScrollbar && this.scrollable) {
         if (point.y > this.thumbPosition + this.thumbSize) {
            this.scrollTo(Math.min(this.content.getHeight() - super.height, this.scrollOffset + this.pageStep), 16);
         } else if (point.y < this.thumbPosition) {
            this.scrollTo(Math.max(0, this.scrollOffset - this.pageStep), 16);
         } else {
            this.dragging = true;
            this.draggingThumb = true;
            this.dragOrigin = point.y - this.thumbPosition;
         }

         this.repaint();
      }

      return true;
   }

   protected final boolean handlePointerRelease(TouchPoint point) {
      this.maxDragDelta = 0;
      if (this.dragging && !this.draggingThumb && this.canFling) {
         ScrollAnimator tracker = velocityTracker;
         if (tracker.sampleCount >= 2) {
            // Velocity is in pixels per millisecond over the last two samples, with at least 1 ms
            // so there is no division by zero. Example: 40 px up in 20 ms gives -2.0.
            long elapsed = Math.max(1L, tracker.lastTime - tracker.previousTime);
            tracker.velocity = (double)(tracker.lastY - tracker.previousY) / elapsed;
            // wake the animator so it keeps scrolling with the measured velocity
            synchronized(tracker) {
               tracker.notify();
            }
         }
      } else if (!this.dragging) {
         // With no drag, the release goes to the child and the drag flags stay as they are.
         return this.content.handlePointerRelease(point);
      }

      this.draggingThumb = false;
      this.dragging = false;
      this.repaint();
      return true;
   }

   /**
    * The bar is shown while velocity is nonzero or during a significant drag. Otherwise it is
    * shown only when content overflows and the screen is not touch-only.
    */
   private boolean shouldShowScrollbar() {
      if (velocityTracker.velocity == 0.0D && (!this.dragging || !this.isDragSignificant())) {
         if (!AppConfig.isTouchOnly() && this.hasOverflow()) {
            return true;
         } else {
            return false;
         }
      } else {
         return true;
      }
   }

   public final void notifyChildChanged(Component child) {
      if (this.shouldShowScrollbar()) {
         this.repaint();
      }

      super.notifyChildChanged(child);
   }

   protected final void paintChildren(Graphics g) {
      super.paintChildren(g);
      if (this.shouldShowScrollbar()) {
         int barWidth = Resources.scrollbarImage.getWidth();
         // The bar sits at the right edge, or at x 2 when the current session is disabled; the
         // thumb spans thumbPosition to thumbPosition + thumbSize.
         int barX = this.width - barWidth;
         if (!SessionHolder.current.enabled) {
            barX = 2;
         }

         GraphicsUtil.drawThreePartVertical(g, Resources.scrollbarImage.getImage(), barX, this.thumbPosition, this.thumbSize);
      }

   }

   protected final void onShow() {
      ScrollAnimator tracker = velocityTracker;
      tracker.target = this;
      tracker.reset();
   }

   static int getDragOrigin(PanelLink panel) {
      return panel.dragOrigin;
   }
}
