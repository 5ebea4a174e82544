package unnamed;

import javax.microedition.lcdui.Graphics;

/** Generic view component with top and bottom lines and an optional frame. */
public class PanelView extends Component
{
	
	public PanelView()
	{
		setColor(7, 0x3f3f3f);
		setColor(1, 0xffffff);
		setColor(3, 0xffffff);
	}
	
	/**
	 * Draw the frame when visible, and lines at the top and bottom.
	 */
	protected final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		if (isFocused()) paintFrame(g);
		// The top and bottom lines are drawn black whether or not the frame is visible.
		g.setColor(0);
		g.drawLine(0, 0, getWidth(), 0);
		g.setColor(0);
		g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
	}
	
	protected void paintFrame(Graphics g)
	{
		g.setColor(0x547041);
		g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
		g.setColor(0x83d03e);
		// Three nested rectangles, each in a darker colour.
		for (int j = 0; j < 3; j++)
		{
			g.drawRect(j, j,
				getWidth() - (1 + (j << 1)),
				getHeight() - (1 + (j << 1)));
			g.setColor(GraphicsUtil.shade(g.getColor()));
		}
	}
	
}
