package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ActionTarget extends Component {
	private String label;
	private Icon onImage;
	private Icon offImage;
	private ActionLatch group;

	public boolean checked;
	private int     labelLeft;
	private int     labelRight;

	public ActionTarget(String label) {
		onImage  = Resources.toggleOnButton;
		offImage = Resources.toggleOffButton;

		this.label = label;

		setColor(2, 0);
		setColor(6, 0xFFFFFF);

		// Height leaves 3 px above and below the toggle icon, matching the 3 px inset used when
		// painting it.
		setPreferredSize(100, onImage.getHeight() + 6);
		setFocusable(true);
	}

	protected final boolean handlePointerRelease(TouchPoint e) {
		if (isPointerInside() && selectable) {
			setChecked(!checked);
			tellListeners();
			return true;
		}
		return false;
	}

	protected final boolean handleEvent(KeyEventData e) {
		// Activates only when no command is attached to the event, on FIRE, space or
		// newline.
		if (e.command == null && (e.gameAction == Canvas.FIRE || e.keyCode == ' ' || e.keyCode == '\n')) {
			setChecked(!checked);
			tellListeners();
			return true;
		}
		return false;
	}

	/**
	 * labelLeft and labelRight are the left and right bounds of the label. With width 100
	 * and a 20 px icon, touch gives 3..74 and non-touch gives 26..97.
	 */
	protected final void layoutContents() {
		if (SessionHolder.current.mirrored) {
			labelLeft = 3;
			labelRight = (getWidth() - (onImage.getWidth() + 6));
		} else {
			labelLeft = (onImage.getWidth() + 6);
			labelRight = getWidth() - 3;
		}
	}

	public final void setChecked(boolean checked) {
		// In a group, only a request to check an unchecked item is forwarded to the group;
		// unchecking is ignored.
		if (group != null) {
			if (!this.checked && checked)
				group.select(this);
		} else {
			this.checked = checked;
		}

		repaint();
	}

	/**
	 * Sets the state directly, bypassing the group forwarding in setChecked.
	 */
	public final void setGroup(ActionLatch group, boolean checked) {
		this.checked = checked;
		this.group = group;
		repaint();
	}

	protected final void paintBackground(Graphics g) {
		super.paintBackground(g);

		if (isFocused()) {
			int c = 0x547041;
			g.setColor(c);
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

			g.setColor(0x83D03E);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

			g.setColor(Colors.accent);
			g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);

			g.setColor(0xFFFFFF);
		}

		g.setColor(0);
		g.drawRect(0, 0, width, height - 1);
	}

	protected final void paintContent(Graphics g) {
	    Icon icon = checked ? onImage : offImage;

		// touch layouts put the icon on the right, otherwise on the left
		if (SessionHolder.current.mirrored) {
			g.drawImage(icon.getImage(), getWidth() - 3, getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
			ScrollManager.drawScrollingText(this, g, label, font, labelLeft, labelRight, getHeight() / 2 - font.getLineHeight() / 2);
		} else {
			g.drawImage(icon.getImage(), 3, getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
			ScrollManager.drawScrollingText(this, g, label, font, labelLeft, labelRight, getHeight() / 2 - font.getLineHeight() / 2);
		}
	}

	/**
	 * A toggle by key or tap is taken here, so the Screen does not pass it on: the listeners added
	 * with addListener(EventListener) are told here, with this toggle as the event's item.
	 */
	private void tellListeners() {
		if (pointerListeners == null) return;
		SelectionEvent event = new SelectionEvent();
		event.item = this;
		Enumeration e = pointerListeners.elements();
		while (e.hasMoreElements()) ((EventListener) e.nextElement()).onCommand(event);
	}
}
