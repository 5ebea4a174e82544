/*
 * A selectable row that draws up to three text lines, a shaded side panel holding an icon, and an
 * optional badge that keys can focus and touch can press. layoutContents places the panel on the
 * right and the badge on the left, or the reverse when the session is mirrored, and gives the text
 * the space between them. An active row is put on the shared static animator queue and draws the
 * shared animation frame where its badge would be. Subclasses respond to activation by overriding
 * onBadgeAction and onItemAction, which return false here.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IconTextRow extends PanelView {
	/**
	 * Both fonts are read once, when the class is initialized, and every row shares them.
	 */
	private static TextRenderer primaryFont = SessionHolder.current.getFont(1);

	private static TextRenderer secondaryFont = SessionHolder.current.getFont(0);

	/**
	 * The queue of the shared worker holds the rows that are currently active; every change to it
	 * is made while synchronized on the worker.
	 */
	private static BatchWorker animator = new BatchWorker();

	/**
	 * The index into frameIcons that every active row draws.
	 */
	private static int animFrame = 0;

	private static Icon[] frameIcons;

	/**
	 * The three text lines are created lazily by getItem, so a line that was never requested stays
	 * null and is not painted.
	 */
	private SearchEntry topItem;

	private SearchEntry middleItem;

	private SearchEntry bottomItem;

	protected int topItemY;

	protected int middleItemY;

	protected int bottomItemY;

	private Icon icon;

	private Icon badge;

	private Icon pressedBadge;

	/**
	 * When true, key focus is on the badge rather than the row, so FIRE runs onBadgeAction.
	 */
	private boolean badgeFocused;

	protected boolean hasBadge;

	private int badgeX;

	private int badgeY;

	private int badgeW;

	private int badgeH;

	/**
	 * textStart and textEnd give the horizontal range left for text once the panel and the badge
	 * are placed.
	 */
	protected int textStart;

	protected int textEnd;

	/**
	 * True while the pointer is over the badge; paintAll uses it to choose the pressed badge
	 * image.
	 */
	private boolean badgeHit;

	protected int panelX;

	protected int panelWidth;

	private int panelHeight;
	/**
	 * True while the row is queued on the animator; it hides the badge and turns off badge focus
	 * and badge hit-testing.
	 */
	private boolean active;

	public IconTextRow(Icon image) {
		this(image, false, null, null);
	}

	public IconTextRow(Icon icon, boolean hasBadge, Icon badge, Icon pressedBadge) {
		this.hasBadge = hasBadge;
		this.badge = badge;
		this.icon = icon;
		this.pressedBadge = pressedBadge;
		// Height fits one primary line plus getSecondaryLineCount() secondary lines, with gaps and
		// margins; with 2 secondary lines and line heights 14 and 12 that is 14 + 24 + 9 + 5 = 52.
		int height = primaryFont.getLineHeight() + secondaryFont.getLineHeight() * (getSecondaryLineCount()) + (1 + getSecondaryLineCount()) * 3 + 2 + 3;
		// A tall badge raises the height so that 3 pixels remain above and below it.
		if (this.badge != null) {
			height = Math.max(height, this.badge.getHeight() + 6);
		}

		// With line heights 14 and 12 this gives 14 + 24 + 2 + 9 - 6 = 43. On a screen 120 wide
		// the limit is 120 / 3.5 ≈ 34.3, so the width drops to 60% (25), but never below the icon
		// width plus 6.
		this.panelWidth = primaryFont.getLineHeight() + (secondaryFont.getLineHeight() << 1) + 2 + 9 - 6;
		if (this.panelWidth > (double)Screen.width / 3.5D) {
			this.panelWidth = Math.max((int)((double)this.panelWidth * 0.6D), this.icon.getImage().getWidth() + 6);
		}

		this.setPreferredSize(100, height);

		this.setSelectable(true);
	}

	public boolean hasBackground() {
		return true;
	}

	public int getSecondaryLineCount() {
		return 2;
	}

	/**
	 * Left and right keys move focus between the badge and the row, swapped when mirrored. They
	 * are consumed only when focus actually changes, and only while the row has a badge and is not
	 * active.
	 */
	protected final boolean handleEvent(KeyEventData event) {
		if (this.hasBadge) {
			if (!this.active) {
				int badgeRegion = SessionHolder.current.mirrored ? Canvas.RIGHT : Canvas.LEFT;
				int itemRegion = SessionHolder.current.mirrored ? Canvas.LEFT : Canvas.RIGHT;
				if (event.gameAction == badgeRegion && !this.badgeFocused) {
					this.badgeFocused = true;
					return true;
				}

				if (event.gameAction == itemRegion && this.badgeFocused) {
					this.badgeFocused = false;
					return true;
				}
			}
		}

		// FIRE (game action 8) acts on whichever target is focused; the item action runs only when
		// no command is attached to the event.
		if (event.gameAction == Canvas.FIRE) {
			if (this.badgeFocused) {
				return this.onBadgeAction();
			}

			if (event.command == null) {
				return this.onItemAction();
			}
		}

		// Any other key, and FIRE on the row when a command is attached, falls through to the
		// parent.
		return super.handleEvent(event);
	}

	/**
	 * For a non-mirrored row 176 wide with a panel width of 43: panelX = 176 - 46 = 130 and
	 * textEnd = 127; a badge 16 wide then sets textStart = 3 + 16 + 3 = 22.
	 */
	protected void layoutContents() {
		super.layoutContents();
		this.panelHeight = this.getHeight() - 6;
		this.textStart = 3;
		this.textEnd = this.getWidth() - 3;
		if (SessionHolder.current.mirrored) {
			this.panelX = 3;
			this.textStart = this.panelX + this.panelWidth + 3;
		} else {
			this.panelX = this.getWidth() - (this.panelWidth + 3);
			this.textEnd = this.panelX - 3;
		}

		if (this.badge != null) {
			this.badgeW = this.badge.getWidth();
			this.badgeH = this.badge.getHeight();
			if (SessionHolder.current.mirrored) {
				this.badgeX = this.width - 3 - this.badge.getWidth();
				this.textEnd = this.badgeX - 3;
			} else {
				this.badgeX = 3;
				this.textStart = this.badgeX + this.badgeW + 3;
			}

			// Centres the badge vertically in the row.
			this.badgeY = super.height / 2 - this.badge.getHeight() / 2;
		}

		this.topItemY = 3;
		// Each lower line starts one line height plus a 3-pixel gap below the one above it.
		this.middleItemY = this.topItemY + primaryFont.getLineHeight() + 3;
		this.bottomItemY = this.middleItemY + secondaryFont.getLineHeight() + 3;
		// All three lines get the same text range and no inline icon.
		this.setItemPosition(1, this.textStart, this.textEnd - this.textStart);
		this.setItemPosition(2, this.textStart, this.textEnd - this.textStart);
		this.setItemPosition(3, this.textStart, this.textEnd - this.textStart);
	}

	/**
	 * Item numbers 1 to 3 select the top, middle and bottom lines. Only the top line uses the
	 * primary font, and any other number returns null.
	 */
	public final SearchEntry getItem(int item) {
		if (item == 1 && this.topItem == null) {
			this.topItem = new SearchEntry(primaryFont);
		} else if (item == 2 && this.middleItem == null) {
			this.middleItem = new SearchEntry(secondaryFont);
		} else if (item == 3 && this.bottomItem == null) {
			this.bottomItem = new SearchEntry(secondaryFont);
		}

		return item == 1 ? this.topItem : (item == 2 ? this.middleItem : (item == 3 ? this.bottomItem : null));
	}

	protected final void resetState() {
		this.badgeFocused = false;
		this.badgeHit = false;
	}

	/**
	 * The badge can be hit only when the row has one and is not active.
	 */
	private boolean isBadgeHit(TouchPoint e) {
		return !this.active && this.hasBadge && TouchPoint.containsPoint(e, this.badgeX, this.badgeY, this.badgeW, this.badgeH);
	}

	protected final boolean handlePointerPress(TouchPoint e) {
		if (this.isBadgeHit(e)) {
			this.badgeHit = true;
			this.repaint();
		}

		return super.handlePointerPress(e);
	}

	public final boolean onPointerCancel() {
		this.badgeHit = false;
		this.repaint();
		return super.onPointerCancel();
	}

	/**
	 * Keeps the pressed image in step with whether the drag is still over the badge. The drag is
	 * never reported as consumed.
	 */
	protected final boolean handlePointerDrag(TouchPoint e) {
		if (this.isEnabled()) {
			if (this.isBadgeHit(e)) {
				this.badgeHit = true;
			} else {
				this.badgeHit = false;
			}

			this.repaint();
		}

		return false;
	}

	protected final boolean handlePointerRelease(TouchPoint e) {
		// Cleared first so that the pressed image is not left showing after the release.
		this.badgeHit = false;
		if (this.isEnabled()) {
			// A release over the badge runs the badge action, and a release anywhere else runs the
			// item action.
			return this.isBadgeHit(e) ? this.onBadgeAction() : this.onItemAction();
		} else {
			return false;
		}
	}

	public boolean onBadgeAction() {
		return false;
	}

	public boolean onItemAction() {
		return false;
	}

	/**
	 * A change clears badge focus. Activation succeeds only when the root's current layer is its
	 * layer 0; otherwise control falls through to removal and the row stays inactive.
	 */
	public final void setActive(boolean active) {
		if (active != this.active) {
			this.badgeFocused = false;
			if (active) {
				LayeredPanel parent = this.getRoot();
				if (parent.currentLayer == parent.getLayer(0, false)) {
					this.active = true;
					synchronized (animator) {
						animator.queue.addElement(this);
						// Queues the row and wakes the worker waiting on animator, which then
						// drives the animation frames.
						animator.notify();
						return;
					}
				}
			}

			// Removing under the same lock keeps the queue consistent with the worker's own
			// access.
			synchronized (animator) {
				animator.queue.removeElement(this);
			}

			this.active = false;
		}
	}

	public final void setBadgeImages(Icon normal, Icon pressed) {
		this.badge = normal;
		this.pressedBadge = pressed;
	}

	protected void paintContent(Graphics g) {
		this.paintAll(g);
	}

	protected final void paintFrame(Graphics g) {
		super.paintFrame(g);
		// The badge's focus highlight draws two nested rectangles, each shaded from the last,
		// around the badge.
		if (this.badgeFocused) {
			// Fills the area just around the badge, then outlines it twice.
			g.setColor(5533761);
			g.fillRect(this.badgeX - 2, this.badgeY - 2, this.badgeW + 3, this.badgeH + 3);
			g.setColor(8638526);

			// On the first pass the outline is badgeW + 1 wide at badgeX - 1, and on the second it
			// is badgeW - 1 wide at badgeX. The colour is shaded after each pass.
			for (int i = 0; i < 2; ++i) {
				g.drawRect(this.badgeX - 1 + i, this.badgeY - 1 + i, this.badgeW + 2 - (1 + (i << 1)), this.badgeH + 2 - (1 + (i << 1)));
				g.setColor(GraphicsUtil.shade(g.getColor()));
			}
		}
	}

	public final void setItemPosition(int item, int x, int width) {
		this.setItemLayout(item, x, width, -1, false);
	}

	/**
	 * Reserves iconW + 3 pixels for an icon at the start or end of the line, with the sides
	 * swapped when mirrored. The text x goes in offset, the icon x in length (-1 when there is no
	 * icon) and the remaining width in count. For example, x = 22, width = 105, iconW = 16, start,
	 * not mirrored gives iconX = 22, textX = 41 and width 86.
	 */
	public final void setItemLayout(int item, int x, int width, int iconW, boolean iconAtEnd) {
		int textX = x;
		int iconX = -1;
		if (iconW != -1) {
			if (iconAtEnd) {
				if (!SessionHolder.current.mirrored) {
					textX = x;
					iconX = x + width - iconW;
				} else {
					iconX = x;
					textX = x + iconW + 3;
				}
			} else if (SessionHolder.current.mirrored) {
				textX = x;
				iconX = x + width - iconW;
			} else {
				iconX = x;
				textX = x + iconW + 3;
			}

			width -= iconW + 3;
		}

		SearchEntry text = this.getItem(item);
		text.offset = textX;
		text.length = iconX;
		text.count = width;
	}

	public final void setItemText(int item, String text) {
		this.getItem(item).label = text;
	}

	public final void setItemColor(int item, int color) {
		this.getItem(item).slot = color;
	}

	/**
	 * A slot of -1 keeps the current colour; otherwise the line's colour is set and the previous
	 * one restored afterwards. The text is drawn between offset and offset + count.
	 */
	private void paintItem(Graphics g, SearchEntry item, int yCoord) {
		if (item != null && item.label != null) {
			int col = g.getColor();
			if (item.slot != -1) {
				g.setColor(item.slot);
			}

			ScrollManager.drawScrollingText(this, g, item.label, item.source, item.offset, item.offset + item.count, yCoord);
			if (item.slot != -1) {
				g.setColor(col);
			}
		}
	}

	protected final void paintAll(Graphics g) {
		this.paintItem(g, this.topItem, this.topItemY);
		this.paintItem(g, this.middleItem, this.middleItemY);
		this.paintItem(g, this.bottomItem, this.bottomItemY);
		if (this.hasBackground()) {
			g.setColor(3487029);
			g.fillRect(this.panelX, 3, this.panelWidth, this.panelHeight);
			g.setColor(0);
			g.drawRect(this.panelX, 3, this.panelWidth - 1, this.panelHeight - 1);
		}

		int animX;
		if (this.active) {
			// Anchor 6 is VCENTER|LEFT. The frame sits at the side margin, or is centred on the
			// badge's x position when the row has a badge.
			animX = SessionHolder.current.mirrored ? this.width - 3 - frameIcons[0].getWidth() : 3;
			if (this.hasBadge) {
				animX = this.badgeX + this.badge.getWidth() / 2 - frameIcons[0].getWidth() / 2;
			}

			g.drawImage(frameIcons[animFrame].getImage(), animX, this.getHeight() / 2, 6);
		}

		if (this.getIcon() != null) {
			// Anchor 3 is HCENTER|VCENTER, which centres the icon inside the panel.
			g.drawImage(this.getIcon(), this.panelX + this.panelWidth / 2, 3 + this.panelHeight / 2, 3);
		}

		// While active, the animation frame takes the badge's place.
		if (!this.active) {
			if (this.hasBadge) {
				if (this.badgeHit && this.pressedBadge != null) {
					g.drawImage(this.pressedBadge.getImage(), this.badgeX, this.getHeight() / 2, 6);
				} else {
					g.drawImage(this.badge.getImage(), this.badgeX, this.getHeight() / 2, 6);
				}
			}

		}
	}

	private Image getIcon() {
		return this.icon != null ? this.icon.getImage() : null;
	}

	public final void setIcon(Icon icon) {
		this.icon = icon;
	}

	/**
	 * The shared frame index is set and advanced here without wrapping, so callers must keep it
	 * below frameIcons.length, because paintAll indexes frameIcons with it directly.
	 */
	static int setAnimFrame(int frame) {
		return animFrame = frame;
	}

	static int nextAnimFrame() {
		return ++animFrame;
	}

	static Icon[] getFrameIcons() {
		return frameIcons;
	}

	static {
		// The animation frames are taken from Resources when the class is initialized.
		frameIcons = Resources.processingSmallFrames;
	}
}
