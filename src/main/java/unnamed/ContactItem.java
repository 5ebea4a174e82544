package unnamed;

import javax.microedition.lcdui.Graphics;

/** Handler of contact item in list. Listens to updates to linked contact instance. */
public final class ContactItem extends IconTextRow implements Sortable, ChangeListener
{
	private GameApp parentScreen;
	private Element contact;
	// Used for triggering profile panel (opened using extra icon) to show set of group
	// roles.
	private ChatRoom group;
	// For tracking new-chat contact items.
	private boolean isNewContact;
	// Whether the linked contact is online; the read/unread marker is only drawn then.
	private boolean online;
	private ContactList selectionHandler;
	// Cleared to hide the read/unread marker.
	private boolean active = true;
	private TextLine subtitleText;
	// Icons are updated whenever the contact changes.
	private Icon statusIcon;
	private Icon badgeIcon;
	private static Icon unreadIcon = Resources.messageNewIcon;
	private static Icon readIcon = Resources.messageReadIcon;
	
	public ContactItem(Element contact, ChatRoom group, GameApp parent,
		ContactList selectionHandler, boolean isNewContact)
	{
		super(Resources.contactablePcIcon, true, Resources.profileButton, Resources.profileButtonPressed);
		parentScreen = parent;
		this.isNewContact = isNewContact;
		this.group = group;

		fontSize = 1;
		init();

		if (contact.isGroup())
			hasBadge = false;
		else
			hasBadge = true;
		// Detach from old item before attaching to new one.
		if (this.contact != null) this.contact.removeListener(this);
		if (contact != null)
		{
			this.contact = contact;
			this.contact.addListener(this);
		}
		/** Trigger update the first time. */
		handle(contact, null, -1);

		this.selectionHandler = selectionHandler;
	}
	
	public ContactItem(Element contact, ChatRoom group, GameApp parent,
		ContactList selectionHandler)
	{
		this(contact, group, parent, selectionHandler, false);
	}
	
	/** Hide the read/unread marker (for selection to group chat.) */
	public void deactivate()
	{
		active = false;
	}
	
	protected void layoutContents()
	{
		super.layoutContents();
		// Item 1 is the name line. Its trailing width is the status icon's width, or -1 when there
		// is no icon, so that the icon drawn in paint fits after the name.
		setItemLayout(1, textStart, textEnd - textStart, statusIcon == null
			? -1 : statusIcon.getWidth(), false);
		setItemPosition(2, textStart, textEnd - textStart);
		// Item 3 takes the subtitle's height, or -1 when there is no country line.
		setItemLayout(3, textStart, textEnd - textStart, subtitleText == null
			? -1 : subtitleText.getHeight(), true);
	}
	
	public void detach()
	{
		contact.removeListener(this);
	}

	public void clearSelectionHandler()
	{
		this.selectionHandler = null;
	}
	
	/** Update data when linked contact or group changes. */
	public void handle(ChangeNotifier source, Object data, int type)
	{
		Element contact = (Element) source;
		// The item stops being a new contact once the contact's kind is no longer 10.
		if (isNewContact && (((Contact) contact).state != 10))
			isNewContact = false;
		
		online = contact.pending;
		setItemText(1, contact.getName());
		if (!contact.isGroup())
		{
			String phraseStatus = contact.getStatusText();
			if (phraseStatus != null)
				setItemText(2, phraseStatus);
			else
				setItemText(2, Encoder.statusText(contact.getStatus()));
			if (contact.location != null)
			{
				ContactInfo own = AppContext.getInstance().getOwnLocation();
				ContactInfo info = contact.location;
				String location;
				if (info == null)
					location = null;
				else
				{
					if (own != null && own.isValid() && info.isValid())
					{
						// Distance rounded to one decimal place, followed by the place.
						double distance = Math.floor(own.distanceTo(info) * 10.0 + 0.5) / 10.0;
						String key = "locationDistanceKilometresConcat";
						// A message keyed on the exact distance is tried first, such as
						// "locationDistanceKilometresConcat.1.0". If it is missing, the generic
						// message is used instead.
						String text = Messages.getMessage(key + "." + distance,
							String.valueOf(distance));
						if (text == null)
							text = Messages.getMessage(key, String.valueOf(distance));
						location = text + " " + ResourceIconMapper.getLocation(info);
					}
					else
						location = ResourceIconMapper.getLocation(info);
					if (info.isManual())
						location = location + "*";
				}
				setItemText(3, location);
			}
			else
				setItemText(3, ResourceIconMapper.getDisplayName(
					contact, false));
		}
		else
		{
			ChatRoom group = (ChatRoom) contact;
			setItemText(2, group.description);
			// Show the member count of the group.
			if (group.entries.size() == 1)
				setItemText(3, Messages.bundle.get("groupOverviewNumMembers.1"));
			else
				setItemText(3, Messages.getIndexedMessage(
					"groupOverviewNumMembers", group.entries.size()));
		}
		// There is no subtitle when the country is missing or empty.
		subtitleText = (contact.location == null || contact.location.region == null
			|| contact.location.region.length() == 0) ? null : new TextLine(contact.location.region);
		statusIcon = ResourceIconMapper.resolvePlatformIcon(contact);
		badgeIcon = ResourceIconMapper.resolveStatusIcon(contact);
		setIcon(ResourceIconMapper.resolveConnectionIcon(contact));
		// Optionally update group list on contact data update.
		if (this.selectionHandler != null && contact instanceof Contact)
		{
			selectionHandler.placeItem(this, true);
			selectionHandler.relayoutRows();
		}
		// Dynamic content changed size, re-layout.
		layoutContents();
		if (parent != null) parent.notifyChildChanged(this);
	}
	
	public int compareTo(Sortable other)
	{
		// This returns 0 only when both sides are null. When only one side is null, the next line
		// throws.
		if (contact == null && other == null) return 0;
		return contact.compareOrder(((ContactItem) other).contact);
	}

	protected final void paintContent(Graphics g)
	{
		paintAll(g);
		// The status icon is drawn only for single contacts, even if one was resolved for a group.
		if (!contact.isGroup())
		{
			if (statusIcon != null)
			{
				// Align icon to the row's vertical centre.
				g.drawImage(statusIcon.getImage(), getItem(1).length,
					topItemY + font.getLineHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
			}
		}
		if (subtitleText != null)
			subtitleText.paint(g, textStart, bottomItemY + font.getLineHeight() / 2);
		// The marker goes at the bottom corner, on the left when the session is mirrored and on
		// the right otherwise. It is drawn only when the item is active and the contact is online.
		if (active)
		{
			if (online)
			{
				if (contact.level > 0)
				{
					if (SessionHolder.current.mirrored)
						g.drawImage(unreadIcon.getImage(), 2, height - 1, Graphics.LEFT | Graphics.BOTTOM);
					else
						g.drawImage(unreadIcon.getImage(), getWidth() - 2, height - 1, Graphics.RIGHT | Graphics.BOTTOM);
				}
				else // Read, so show "tick".
				{
					if (SessionHolder.current.mirrored)
						g.drawImage(readIcon.getImage(), 2, height - 1, Graphics.LEFT | Graphics.BOTTOM);
					else
						g.drawImage(readIcon.getImage(), getWidth() - 2, height - 1, Graphics.RIGHT | Graphics.BOTTOM);
				}
			}
		}
		// Badge icon right of the panel.
		if (badgeIcon != null)
			g.drawImage(badgeIcon.getImage(), panelX + panelWidth + 2, 1, Graphics.RIGHT | Graphics.TOP);
	}

	public Element getContact()
	{
		return contact;
	}
	
	public Contact getLeafContact()
	{
		return contact.isGroup() ? null : (Contact) contact;
	}
	
	/** Trigger profile option: fill in the profile panel and show it. */
	public boolean onBadgeAction()
	{
		GameApp parent = parentScreen;
		LayeredPanel screen = getRoot();
		Contact account = (Contact) contact;
		ChatRoom group = this.group;
		ProfilePanel profile = parent.getProfilePanel();
		profile.contact = account;
		profile.group = group;
		profile.screen = screen;
		// Both optional sections are hidden first and shown again near the end, so nothing left
		// over from the previous contact stays visible.
		profile.setSectionShown(profile.deleteButton, false);
		profile.setSectionShown(profile.locationSection, false);
		profile.contentArea.setDefaultCommand(null);
		if (ProfilePanel.canDelete(account))
			profile.deleteButton.setLabels(Messages.bundle.get("commandDeleteContact"), account.getName());
		if (account.location != null)
		{
			ContactInfo info = account.location;
			boolean hasCountry = false;
			// The location rows are rebuilt from scratch, and only non-empty fields are added. The
			// map row needs either a country or a position.
			profile.locationSection.clear();
			if (info.locality != null && info.locality.length() > 0)
			{
				profile.placeLabel.setValue(info.locality);
				profile.locationSection.addChild(profile.placeLabel);
			}
			if (info.postalCode != null && info.postalCode.length() > 0)
			{
				profile.districtLabel.setValue(info.postalCode);
				profile.locationSection.addChild(profile.districtLabel);
			}
			if (info.title != null && info.title.length() > 0)
			{
				profile.regionLabel.setValue(info.title);
				profile.locationSection.addChild(profile.regionLabel);
			}
			if (info.region != null && info.region.length() > 0)
			{
				profile.countryLabel.setValue(info.region);
				profile.locationSection.addChild(profile.countryLabel);
				hasCountry = true;
			}
			if (hasCountry || info.isValid())
				profile.locationSection.addChild(profile.mapItem);
			profile.locationSection.updateLayout();
		}
		Status ownRole = null;
		if (group != null)
		{
			profile.memberRole = group.getRole(account.getId());
			ownRole = group.getRole(AppContext.getInstance().getUserId());
			Status memberRole = profile.memberRole;
			// Role options the user may choose, depending on both roles.
			boolean[] enabled = new boolean[6];
			if (ownRole == UserRoles.ADMIN)
			{
				enabled[0] = true;
				enabled[1] = true;
				enabled[5] = true;
			}
			if (ownRole == UserRoles.ADMIN || ownRole == UserRoles.MOD)
			{
				boolean memberIsManager = memberRole == UserRoles.ADMIN || memberRole == UserRoles.MOD;
				enabled[3] = !memberIsManager;
				enabled[2] = !memberIsManager;
				enabled[4] = !memberIsManager;
				enabled[5] = true;
			}
			ChoiceBox selector = profile.roleSelector;
			selector.itemEnabled = enabled;
			// If the popup already exists, its items are enabled to match. A disabled focused item
			// loses its focus first. The loop assumes the popup has at least six items.
			if (selector.popup != null)
			{
				SelectionList popup = selector.popup;
				Component[] items = popup.items.getChildren();
				for (int i = 0; i < enabled.length; i++)
				{
					Component item = (CheckBox) items[i];
					if (!enabled[i])
					{
						if (popup.items.getFocusedChild() == item)
							popup.items.setFocus(null);
						item.setSelectable(false);
					}
					else
						item.setSelectable(true);
				}
			}
			CommandLabel[] options = (CommandLabel[]) profile.roleSelector.items;
			// Preselects the member's current role. If no option matches, the earlier selection
			// stays.
			for (int i = 0; i < options.length; i++)
			{
				if (options[i].status == memberRole)
				{
					profile.roleSelector.setSelectedIndex(i);
					break;
				}
			}
		}
		profile.setSectionShown(profile.locationSection, account.location != null);
		profile.setSectionShown(profile.deleteButton, ProfilePanel.canDelete(account));
		// The role selector is shown only inside a group, and only to an owner or admin.
		profile.setSectionShown(profile.roleSelector,
			group != null && (ownRole == UserRoles.ADMIN || ownRole == UserRoles.MOD));
		profile.nameLabel.setValue(account.getName());
		profile.statusLabel.setValue(account.statusMessage);
		LabelledItem avatar = profile.avatarBox;
		avatar.icon.setImage(ResourceIconMapper.resolvePlatformIcon(account));
		// The avatar height is the caption plus the icon, with 6 pixels of padding.
		avatar.setPreferredSize(100, avatar.label.getPreferredHeight() + avatar.icon.getPreferredHeight() + 6);
		profile.idLabel.setValue(String.valueOf(account.getId()));
		profile.serviceLabel.setValue(ResourceIconMapper.getDisplayName(account, true));
		profile.updateLayout();
		// Push onto navigation stack.
		parent.screen.push(parent.getProfilePanel());
		return true;
	}
	
	/**
	 * Handle options for contact item: ask to add a new contact, or select the
	 * contact when a selection handler is set.
	 */
	public boolean onItemAction()
	{
		if (isNewContact)
		{
			AddContactListener listener = new AddContactListener(this);
			Alerts.showWithListener(null, Messages.bundle.get("addContactTitle"), listener);
		}
		else if (selectionHandler != null)
		{
			parentScreen.open(contact);
		}
		return true;
	}

	/** Accessor for the add-contact dialog listener. */
	static Element contactOf(ContactItem item)
	{
		return item.contact;
	}
}
