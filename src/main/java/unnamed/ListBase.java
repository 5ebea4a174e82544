package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public class ListBase extends Component
{
	public int layerId = 100;	// layer the popup is placed on
	public DialogResultListener listener;

	public boolean showing;
	
	private Component layer;
	private boolean fitToLayer;
	private Icon frame = Resources.popupBox;


	/**
	 * Turns the box position, given relative to anchor, into absolute coordinates by adding every
	 * ancestor's offset. The popup is then placed on layer layerId.
	 */
	public final void layoutPopup(LayeredPanel display, Component anchor, int boxX, int boxY, int width, int height)
	{
		int x = anchor.getX() + boxX;
		int y = anchor.getY() + boxY;
	
		Component parent = anchor.getParent();
		while (parent != null)
		{
			x += parent.getX();
			y += parent.getY();
			parent = parent.getParent();
		}

		this.display = display;
		layer = display.getLayer(layerId, true);
		int screenHeight = layer.getHeight();

		// With fitToLayer, the box moves up by the amount it would run past the layer bottom, but
		// only when y exceeds that overlap, so y stays positive. E.g. y 250, height 80, border 4,
		// screen 300 gives overlap 34 and y 216.
		if (fitToLayer)
		{
			int overlap = Math.max(0, y + height + getBorderWidth() - screenHeight);
			if (y > overlap) y -= overlap;
		}

		setBounds(x, y, width, height);


		// showing keeps repeated layouts from adding the popup to the layer twice.
		if (!showing)
		{
			showing = true;
			layer.addChildAt(this, -1);
			layer.updateLayout();
		}

		layer.setFocus(this);
     	display.selectLayer(layerId);
		layer.updateLayout();
	}


	protected final void layoutContents()
	{
		int screenHeight = layer != null ? layer.getHeight() : Screen.height;

		if (fitToLayer && posY + height > screenHeight)
		{
			int y = Math.max(0, screenHeight - prefHeight - 2);
			setBounds(posX, y, width, height - paddingY);
		}
	}


	protected final void onHide()
	{
		dismiss(0);
	}


	public final void dismiss(int result)
	{
		// A second dismiss neither reselects layer 0 nor notifies the listener again.
		if (!showing) return;
		showing = false;

		if (display != null)
		{
			display.selectLayer(0);
			display.switchTo(display.getLayer(0, false));
		}

		if (listener != null)
		{
			listener.onResult(result, null);
		}
	}


	
	public ListBase()
	{
		fitToLayer = true;

		setColor(7, 0xffffffff);
		layerId = 100;

		BorderRect info = frame.getPatchInfo();
		if (info != null)
			setPadding(2 + Math.max(info.left, info.right), 2 + Math.max(info.top, info.bottom));
			
		addCommand(new Command("", Command.OK, 1));
		setDefaultCommand(Commands.backCommand);
	}
	
	
	/**
	 * Detaching from a display closes the popup first, so the listener still receives result 0.
	 */
	public void setDisplay(LayeredPanel display)
	{
		if (display == null) dismiss(0);
		super.setDisplay(display);
	}
	

	protected final void paintBackground(Graphics g)
	{
		super.paintBackground(g);
		Resources.popupBox.paint(g, width, height);
	}
	

	protected boolean handleEvent(KeyEventData info)
	{
		if (info.command == Commands.backCommand)
		{
			// Back dismisses with -1, which differs from the 0 used for hide or detach.
			dismiss(-1);
			return true;
		}

		return super.handleEvent(info);
	}
}
