package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Focusable icon component, drawn centred and optionally scaled to its width. */
public class IconItem extends Component
{
	public boolean autoScale;
	public Icon image;
	private Icon focusImage;
	private Icon scaledImage;
	private Icon scaledFocusImage;
	
	public IconItem(String resourcePath)
	{
		this(Icon.load(resourcePath));
	}

	public IconItem(Image image)
	{
		this(Icon.load(image));
	}
	
	protected final void layoutContents()
	{
		super.layoutContents();
		if (autoScale) rescale();
	}
	
	/** Trigger re-sizing. */
	public final void rescale()
	{
		final int w = getWidth();
		// Returns only when both width and height are zero or less.
		if (w <= 0 && getHeight() <= 0) return;
		if (image != null && (scaledImage == null || scaledImage.getWidth() != w))
		{
			Image base = image.getImage();
			if (base != null)
				scaledImage = Icon.load(GraphicsUtil.scaleImage(base, w));
		}
		// A focus image is scaled apart, so auto-scaled painting shows it only while focused.
		if (focusImage != null)
		{
			Image base = focusImage.getImage();
			if (base != null)
				scaledFocusImage = Icon.load(GraphicsUtil.scaleImage(base, w));
		}
		updateSize();
	}
	
	/** Alternate constructor to handle images. */
	public IconItem(Icon image)
	{
		setColor(7, -1);
		this.image = image;
		updateSize();
	}
	
	public IconItem(Icon image, Icon focusImage)
	{
		setColor(7, -1);
		this.image = image;
		this.focusImage = focusImage;
		updateSize();
	}
	
	protected final void relayout()
	{
		updateSize();
	}
	
	/** Trigger re-size when image changes. */
	protected void updateSize()
	{
		// If no icon is present, use a default square size.
		if (image == null && scaledImage == null)
			setPreferredSize(20, 20);
		else if (autoScale && scaledImage != null)
			setPreferredSize(scaledImage.getWidth(), scaledImage.getHeight());
		else
			setPreferredSize(image.getWidth(), image.getHeight());
	}
	
	public final void setImage(Icon value)
	{
		image = value;
		updateSize();
		repaint();
	}
	
	/** Paint icon centrally. */
	protected void paintContent(Graphics g)
	{
		int w2 = getWidth() / 2, h2 = getHeight() / 2;
		Image icon = null;
		// Auto-scale paints the scaled images once they exist, the focus one while focused.
		if (autoScale && isFocused() && scaledFocusImage != null) icon = scaledFocusImage.getImage();
		else if (autoScale && scaledImage != null) icon = scaledImage.getImage();
		else if (isFocused() && focusImage != null) icon = focusImage.getImage();
		else if (image != null) icon = image.getImage();
		if (icon == null) return;
		g.drawImage(icon, w2, h2,
			Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/** Holds (true) or lets go (false) the images of both icons. */
	public final void setRetained(boolean retained)
	{
		if (image != null) image.setRetained(retained);
		if (focusImage != null) focusImage.setRetained(retained);
	}
	
}
