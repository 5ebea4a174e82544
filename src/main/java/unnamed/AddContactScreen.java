/*
 * Lets the user add a contact by name, either directly or through one of the listed services. The
 * chooser is filled from the services list: its root first, then each visible bridge whose type id
 * is not 8. While the screen is started, a listener built on this screen is attached to that list,
 * and onStop removes it. The add command checks the name, sends the request through ChatManager,
 * returns to the app's main view and clears the field.
 */
package unnamed;

import java.util.Vector;

public final class AddContactScreen extends BaseScreen implements Refreshable
{
	private final TextInput nameInput;
    private ChoiceBox serviceChooser;
	private ItemList services;
	private ChangeListener servicesListener;

    public AddContactScreen(GameApp app, ItemList services)
    {
    	super(Messages.bundle.get("addContactTitle"), app);
        this.serviceChooser = new ChoiceBox(Messages.bundle.get("addContactChooseService"), new Object[0]);
		this.servicesListener = new ActionHandler(this);

		nameInput = createInputField(Messages.bundle.get("addContactInputLabel"), Messages.bundle.get("addContactAdd"), 1);

		this.services = services;

		addContent(serviceChooser, true);
        addContent(nameInput, true);

        addCommands(Commands.addContactCommand, Commands.backCommand);
    }


    protected final void onStart()
    {
        // The listener is attached before the load, so changes made after the load still reach the
        // screen.
        services.addListener(servicesListener);
        loadServices();
		super.onStart();
    }

    protected final void onStop()
    {
		services.removeListener(servicesListener);
        super.onStop();
    }


	public final void onShow()
	{
		contentArea.setFocus(nameInput.parent);
		updateLayout();
	}


    public final void onCommand(SelectionEvent event)
    {
        if (event.command != Commands.backCommand)
        {
            // Commands other than back and add are ignored; back skips the add and only returns to
            // the main view.
            if (event.command != Commands.addContactCommand) return;
		
            String value;
			// A null or empty name shows an alert and returns early, so the screen and its text
			// stay as they were.
			if ((value = nameInput.getText(true)) == null || value.length() == 0)
            {
				Alerts.show(Messages.bundle.get("alertTitleMissingFields"), Messages.bundle.get("alertBodyInvalidUserOrId"), this);
				return;
            }
            else
            {
				AccountTitle selected = (AccountTitle)serviceChooser.getSelectedItem();
                ChatManager chat = ChatManager.getInstance();
                // An owner whose isUnset is true takes the plain addContact path; any other owner
                // is cast to Bridge.
                if (!selected.owner.isUnset())
                    chat.addBridgeContact(value, (Bridge)selected.owner);
                else
                    chat.addContact(value);
                
            }
        }
		
		app.show();
        nameInput.setText("");
    }


	/**
	 * The service list changed, or the screen is about to be shown: the chooser is rebuilt.
	 */
	public final void onRefresh()
	{
		loadServices();
	}


	final void loadServices()
	{
		Vector list = new Vector();
 
		SelectableItem host = services.root;
		list.addElement(new AccountTitle(host));

		Bridge[] bridges = services.getItems();
		for (int i = 0; i < bridges.length; i++)
		{
			// Bridges of type id 8 and hidden bridges are left out of the chooser.
			if (bridges[i].getTypeInfo().typeId == 8) continue;
			if (!bridges[i].isVisible()) continue;
			list.addElement(new AccountTitle(bridges[i]));
		}
        
		AccountTitle[] data = new AccountTitle[list.size()];
		for (int i = 0; i < data.length; i++)
			data[i] = (AccountTitle)list.elementAt(i);
						
		serviceChooser.items = data;
		// Each rebuild resets the selection to the first entry, the list root.
		serviceChooser.setSelectedIndex(0);
		// close an open popup of the chooser, its entries are outdated
		if (serviceChooser.popup != null)
		{
			// Only a showing popup is dismissed; in both cases the reference is dropped.
			if (serviceChooser.popup.showing)
			{
				serviceChooser.popup.dismiss(0);
				serviceChooser.popup = null;
				serviceChooser.repaint();
			}
			serviceChooser.popup = null;
		}
	}


}
