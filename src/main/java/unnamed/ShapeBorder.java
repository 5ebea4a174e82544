/*
 * Draws a rectangular border of the configured thickness, in the focus or normal color. The
 * caller's stroke style is forced to solid while drawing and restored afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ShapeBorder extends Renderable {
	private int thickness;
	private int focusColor, normalColor;

	public ShapeBorder(int thickness, int focusColor, int normalColor) {
		super(thickness);
		this.thickness = thickness;
		this.focusColor = focusColor;
		this.normalColor = normalColor;
	}
	
	public final void paint(Graphics g, boolean focus, int width, int height) {
		if (focus) g.setColor(focusColor);
		else g.setColor(normalColor);
		
		int strokeStyle = g.getStrokeStyle();
		g.setStrokeStyle(Graphics.SOLID);
		// Each pass insets by i. drawRect covers width+1 pixels, so width-1 reaches the last
		// column. For example, width 10 with thickness 2 draws rectangles of width 9 at 0 and
		// width 7 at 1.
		for (int i = 0; i < thickness; i++) {
			g.drawRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1);
		}
		g.setStrokeStyle(strokeStyle);
	}
}
