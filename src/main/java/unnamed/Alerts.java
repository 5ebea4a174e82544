/*
 * Shows modal message boxes on a popup layer of a layered panel, with a single OK button or a pair
 * of buttons chosen by a type code. The static show methods build an instance, size it to 90
 * percent of the host width and centre it vertically through layoutPopup. relayout caps its height
 * to the host's base layer. Button commands reach the box through a CommandDispatcher, and dismiss
 * hands the result to the optional DialogResultListener.
 */
package unnamed;

public final class Alerts extends ListBase
{
	/**
	 * The two-argument show does nothing while this is null.
	 */
	public static GameApp app;
	
	private Component contentPanel, buttons;
	private PanelLink scroller;
	private LayeredPanel host;
	
	public static void show(String title, String message)
	{
		if (app == null) return;
		Alerts.show(title, message, app.getRootPanel());
	}

	public static void show(String title, String message, LayeredPanel host)
	{
		showWithListener(title, message, host, 0, null);
	}

	/**
	 * Uses type 1, accept and decline buttons, on the root panel.
	 */
	public static void showWithListener(String title, String message, DialogResultListener listener)
	{
		showWithListener(title, message, app.getRootPanel(), 1, listener);
	}

	public static void showWithListener(String title, String message, LayeredPanel host, int type, DialogResultListener listener)
	{
		// The host goes back to its base layer before the new box is laid out.
		host.switchTo(host.getLayer(0, false));

		Alerts alert;
		alert = new Alerts(title, message, type); 
		alert.listener = listener;

		// E.g. host width 240 gives width 216 and x 12.
		int width = (int)(host.getWidth() * 0.9);
		int x = (host.getWidth() - width) / 2;

		alert.validate();
		alert.host = host;
		// The height of 10 is provisional. updateLayout sets prefHeight, which then gives the
		// final height and the centred y: host height 320 and prefHeight 100 give y 110.
		alert.setBounds(x, 0, width, 10);
		alert.updateLayout();
		alert.layoutPopup(host, host, x, (host.getHeight() / 2) - (alert.prefHeight / 2), width, alert.prefHeight);
	}


	protected final void relayout()
	{
		// The button row adds its preferred height plus 4, or nothing without buttons. The height
		// is capped at the base layer height minus 20: content 200, buttons 30 and paddingY 5 give
		// 250, cut to 220 on a 240 layer.
		int paneHeight = buttons != null ? 4 + buttons.getPreferredHeight() : 0;

		// host is null until showWithListener assigns it, so layout passes before that leave the
		// preferred size alone.
		if (host != null)
			setPreferredSize((int)(contentPanel.getPreferredWidth() * 0.95),
					Math.min(host.getLayer(0, false).getHeight() - 20,
							contentPanel.getPreferredHeight() + 6 + paneHeight + paddingY * 2));
	}
	
	
	private Alerts(String title, String text, int type)
	{
		contentPanel = new Component();

		setLayout(new FocusLayout((byte) 0));
		setColor(7, 0xffffffff);
		contentPanel.setColor(7, 0xffffffff);
		
		contentPanel.validate();
		
		if (title != null)
		{
			Component label;
			label = new TextLabel(title, 1, true);
			label.setSelectable(false);
			label.setColor(6, 0xffffff);
			label.setColor(7, 0xffffffff);			
			contentPanel.addChild(label);
		}
		
		if (text != null)
		{
			Component label;
			label = new TextLabel(text, 1, true);
			label.setSelectable(false);
			label.setColor(6, 0xffffff);
			label.setColor(7, 0xffffffff);			
			contentPanel.addChild(label);
		}

		contentPanel.updateLayout();		

		scroller = new PanelLink(contentPanel);
		scroller.setBorder(new SpacerItem());
		scroller.setColor(7, 0xffffffff);			
		addChildAt(scroller, -1);

		CommandDispatcher dispatcher = new CommandDispatcher(this);
		
		Component child;
		// Types 1 and 2 give accept and decline, 3 agree and cancel, 4 update and not now, and 0 a
		// single OK. Any other value gives accept and exit. Each first button sends okCommand and
		// each second sends cancelCommand.
		switch (type)
		{
			case 1	: child = new PairPanel(new CommandItem(Messages.bundle.get("buttonAccept"), Commands.okCommand), new CommandItem(Messages.bundle.get("buttonDecline"), Commands.cancelCommand), dispatcher);break;
			case 2	: child = new PairPanel(new CommandItem(Messages.bundle.get("buttonAccept"), Commands.okCommand), new CommandItem(Messages.bundle.get("buttonDecline"), Commands.cancelCommand), dispatcher);break;
			case 3	: child = new PairPanel(new CommandItem(Messages.bundle.get("buttonAgree"), Commands.okCommand), new CommandItem(Messages.bundle.get("buttonCancel"), Commands.cancelCommand), dispatcher);break;
			case 4	: child = new PairPanel(new CommandItem(Messages.bundle.get("buttonUpdate"), Commands.okCommand), new CommandItem(Messages.bundle.get("buttonNotNow"), Commands.cancelCommand), dispatcher);break;
			case 0	:
			{
				CommandItem okItem = new CommandItem(Messages.bundle.get("buttonOK"), Commands.okCommand);
				okItem.listener = dispatcher;
				child = okItem;
				break;
			}
			default	: child = new PairPanel(new CommandItem(Messages.bundle.get("buttonAccept"), Commands.okCommand), new CommandItem(Messages.bundle.get("buttonExit"), Commands.cancelCommand), dispatcher);break;
		}
		
		// Every branch assigns child, so the buttons always go in at index 0 and take focus.
		if ((buttons = child) != null)
		{
			addChildAt(child, 0);		
			setFocus(child);
		}
	}
}
