package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A focusable list row that paints a label and an optional number badge, with a different
 * background when it has focus.
 */
public final class MenuItemView extends Component
{
        private String label;
        private String badge;

        public MenuItemView(String text)
        {
                label = text;
                
                setColor(7, -1);
                fontSize = 1;
                
                // init runs before the font's line height is read, and the preferred height is
                // that line height plus 6 pixels.
                init();
                
                setPreferredSize(100, getFont().getLineHeight() + 6);
                
                setFocusable(true);
        }

	/**
	 * A count of -1 removes the badge; any other count, including 0, is shown as its decimal text.
	 * Only the fields change here; nothing is laid out or repainted.
	 */
	public final void update(String text, int count) {
		label = text;
                if (count != -1) {
                        badge = String.valueOf(count);
                } else {
                        badge = null;
                }
        }

        protected final void paintContent(Graphics g) {
                // Focused rows get a filled box with two nested outlines. Unfocused rows get a
                // flat fill, a highlight line on top and a shadow line at the bottom.
                if (isFocused()) {
                        g.setColor(0x547041);
                        g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);

                        g.setColor(0x83D03E);
                        g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

                        g.setColor(Colors.accent);
                        g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
                } else {
                        g.setColor(0x2C2C2C);
                        g.fillRect(0, 0, getWidth(), getHeight());

                        g.setColor(Colors.highlight);
                        g.drawLine(0, 0, getWidth(), 0);

                        g.setColor(Colors.shadow);
                        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
                }
                
                g.setColor(0xFFFFFF);
                GraphicsUtil.drawEllipsized(g, font, label, 3, width - 3, 3, 16, true);
                
                if (badge != null) {
                        // The badge is drawn in the same bounds as the label, with the final flag
                        // false instead of true.
                        GraphicsUtil.drawEllipsized(g, font, badge, 3, width - 3, 3, 16, false);
                }
        }
}
