package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text label, optionally word-wrapped.
 */
public class TextLabel extends Component
{
	protected Vector lines;
	// Horizontal margin.
	protected static int GAP = 2;
	private Object value;
	private String text;
	protected final int alignment;
	// Whether text is word-wrapped; otherwise it is fitted on one line.
	protected boolean wrap;
	
	public TextLabel(Object value, boolean wrap)
	{
		this(value, -1, wrap);
	}
	
	public TextLabel(Object value)
	{
		this(value, 1, false);
	}
	
	/**
	 * Constructor for aligned text instances, with optional word-wrapping.
	 * @param alignment
	 * -1 for ellipsized text, or LEFT, HCENTER or RIGHT.
	 * @param wrap
	 */
	public TextLabel(Object value,
		int alignment, boolean wrap)
	{
		lines = new Vector();
		this.value = value;
		this.alignment = alignment;
		// A null value becomes the empty string here, but setValue(null) makes the text null, and
		// then paint draws nothing.
		if (this.value != null) text = this.value.toString();
		else text = "";
		this.wrap = wrap;
		init();
		setText(text);
		// With no font, the default font is used and the width gets no padding.
		if (getFont() != null && font != null)
			setPreferredSize(getFont().measureWidth(text) + 4,
				font.getLineHeight() + 4);
		else
			setPreferredSize(Font.getDefaultFont().stringWidth(text),
				Font.getDefaultFont().getHeight() + 4);
		init();
	}
	
	protected final void relayout()
	{
		updateSize();
	}
	
	/**
	 * Adjust minimum dimensions of label. Do this only when explicitly word-wrapping.
	 */
	protected void updateSize()
	{
		// Only wrapped labels resize to their lines, and never to less than one font line.
		if (wrap)
		{
			int textHeight = Math.max(font.getLineHeight(),
				WrappedLine.totalHeight(lines, 1));
			setPreferredSize(getPreferredWidth(), textHeight);
		}
	}

	/** Internal text state without a non-String reference. */
	public final String getText()
	{
		return text;
	}
	
	/** @param value Allow null values to make blank. */
	private void setText(String value)
	{
		text = value;
		if (valid && text != null)
			updateLayout();
	}
	
	public final void updateLayout()
	{
		if (wrap)
		{
			// Wrapping needs a positive width; before that the previous lines are kept.
			if (text != null && width > 0)
			{
				lines = WrappedLine.wrapText(getFont(),
					text, width - GAP * 2, null);
			}
			updateSize();
			repaint();
		}
		else super.updateLayout();
	}
	
	public final Object getValue()
	{
		return value;
	}
	
	public final void setValue(Object value)
	{
		this.value = value;
		text = value == null ? null : value.toString();
		setText(text);
	}
	
	/** Draw text content. */
	protected void paintContent(Graphics g)
	{
		if (text == null) return;
		if (wrap)
			WrappedLine.paintLines(g, lines, 2, getWidth() - 2, 0, alignment);
		else
		{
			// The y value is one font height, used as the text baseline.
			int y = font.getLineHeight();
			if (alignment == -1)
				GraphicsUtil.drawWrappedEllipsized(g, font, text, 2,
					getWidth() - 2, y,
					Graphics.BOTTOM, true, true);
			else if (alignment == Graphics.RIGHT)
				GraphicsUtil.drawFittedText(g, font, text, getWidth() - 2, y,
					getWidth() - 4, Graphics.BOTTOM | alignment);
			else if (alignment == Graphics.HCENTER)
				GraphicsUtil.drawFittedText(g, font, text, getWidth() / 2, y,
					getWidth() - 4, Graphics.BOTTOM | alignment);
			else
				GraphicsUtil.drawFittedText(g, font, text, 2, y,
					getWidth() - 4, Graphics.BOTTOM | alignment);
		}
	}

}
