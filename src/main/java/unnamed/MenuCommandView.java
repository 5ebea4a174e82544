package unnamed;

import javax.microedition.lcdui.Graphics;

/** Component implementing the visual content of one menu command entry. */
public final class MenuCommandView extends Component
{
	MenuCommand item;
	
	public MenuCommandView(MenuCommand menuItem)
	{
		this.item = menuItem;
		setColor(6, 0xffffff);
		setColor(7, -1);
		// The height is twice the font height plus 3.
		setPreferredSize(28, (font.getLineHeight() + 3) << 1);
	}
	
	protected final void layoutContents()
	{
		
	}
	
	protected final void paintContent(Graphics g)
	{
		// The icon takes precedence; the label is drawn only when there is no icon.
		if (item.icon != null)
			g.drawImage(item.icon.getImage(), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		else
			font.drawText(g, item.getLabel(), width / 2, height / 2 - font.getLineHeight() / 2, Graphics.HCENTER | Graphics.TOP);
	}
	
	/** Draw cursor around command label. */
	protected final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		// The highlight is drawn only when the item is visible, and only while it is pressed or
		// the screen is not touch-only.
		if (isFocused()) if (isPressed() || !AppConfig.isTouchOnly())
		{
			g.setColor(0x547041);
			// drawRect covers width + 1 pixels, so width - 1 makes the outline fit the bounds
			// exactly; the second rectangle is one pixel inside it.
			g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.setColor(0x83d03e);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			g.setColor(Colors.accent);
			g.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
			// The colour is left as white for whatever paints next.
			g.setColor(0xffffff);
			
		}
	}

}
