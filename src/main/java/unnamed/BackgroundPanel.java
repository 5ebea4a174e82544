package unnamed;

import javax.microedition.lcdui.Graphics;

final class BackgroundPanel extends Component {
	private final Panel panel;

	BackgroundPanel(Panel panel, FocusNavigator navigator) {
		super(navigator);
		this.panel = panel;
	}

	/**
	 * Draws the tiles only while this layer holds a widget (the busy animation), clipped to this
	 * widget. The caller's clip is restored at the end.
	 */
	protected final void paintContent(Graphics graphics) {
		int x = graphics.getClipX();
		int y = graphics.getClipY();
		int width = graphics.getClipWidth();
		int height = graphics.getClipHeight();
		graphics.setClip(0, 0, getWidth(), getHeight());
		if (getChildCount() > 0) {
			if (panel.backgroundTile != null) {
				// One extra row and column cover partial tiles; for example, a height of 100 with
				// 32-pixel tiles gives 4 rows.
				int rows = 1 + getHeight() / panel.backgroundTile.getHeight();
				int cols = 1 + getWidth() / panel.backgroundTile.getWidth();
				for (int i = 0; i < cols; i++) {
					for (int j = 0; j < rows; j++)
						graphics.drawImage(panel.backgroundTile.getImage(), i * panel.backgroundTile.getWidth(), j
								* panel.backgroundTile.getHeight(), Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		graphics.setClip(x, y, width, height);
	}
}
