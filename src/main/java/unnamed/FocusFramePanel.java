package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class FocusFramePanel extends IconItem {
	private final TextInput textInput;

	public FocusFramePanel(TextInput textInput, Icon normalIcon, Icon focusIcon) {
		super(normalIcon, focusIcon);
		this.textInput = textInput;
	}

	protected final void updateSize() {
		if (super.image != null) {
			// Leaves 3 pixels on each side for the two-pixel focus frame drawn in paintContent.
			setPreferredSize(super.image.getWidth() + 6, super.image.getHeight() + 6);
		} else {
			setPreferredSize(20, 20);
		}
	}

	protected final boolean handleEvent(KeyEventData event) {
		if (event.command == null) {
			// Only FIRE (game action 8) with no command calls the text input's handleBack; all others
			// return false for other handlers.
			if (event.gameAction == Canvas.FIRE) {
				textInput.handleBack();
				return true;
			}
		}
		return false;
	}

	protected final void paintContent(Graphics g) {
		if (isFocused() && super.image != null) {
			g.setColor(0x83d03e);
			for (int i = 0; i < 2; i++) {
				// Two nested rectangles just outside the centered image; the second pass is drawn
				// one step darker.
				g.drawRect(getWidth() / 2 - super.image.getWidth() / 2 - 1 + i, getHeight() / 2 - super.image.getHeight() / 2 - 1 + i, super.image.getWidth() + 2 - (1 + (i << 1)), super.image.getHeight() + 2 - (1 + (i << 1)));
				g.setColor(GraphicsUtil.shade(g.getColor()));
			}
			// Resets the color to white before the icon is painted by the superclass.
			g.setColor(0xffffff);
		}
		super.paintContent(g);
	}
}
