package unnamed;

/**
 * A contact's profile: platform, name, status, id, service, location (with a map button), the
 * member's role in a group and a delete button. ContactItem.onBadgeAction fills it for one
 * contact and shows it; the optional sections are shown with setSectionShown.
 */
public final class ProfilePanel extends BaseScreen {
	Contact contact;
	ChatRoom group;
	/** The panel the profile was opened from; Back returns to it. */
	LayeredPanel screen;
	Status memberRole;
	/** Index of the member's role in the role selector when the profile was shown. */
	int shownRoleIndex;

	final LabelledItem avatarBox = new LabelledItem(Messages.bundle.get("profilePlatform"));
	final LabelledItem nameLabel = new LabelledItem(Messages.bundle.get("identityEnterNicknameLabel"), "");
	final LabelledItem statusLabel = new LabelledItem(Messages.bundle.get("bridgeStatusLine"), "");
	final LabelledItem idLabel = new LabelledItem(Messages.bundle.get("profileId"), "");
	final LabelledItem serviceLabel = new LabelledItem(Messages.bundle.get("addContactChooseService"), "");
	final LabelledItem placeLabel = new LabelledItem(Messages.bundle.get("manualLocationArea"), "");
	final LabelledItem districtLabel = new LabelledItem(Messages.bundle.get("profileDistrict"), "");
	final LabelledItem regionLabel = new LabelledItem(Messages.bundle.get("profileRegion"), "");
	final LabelledItem countryLabel = new LabelledItem(Messages.bundle.get("manualLocationCountry"), "");
	final CommandButton mapItem = CommandButton.createSecondary(Messages.bundle.get("profileShowMap"), "");
	final Component locationSection = new Component();
	/** The role options in ContactItem's order: owner-only first, reset last. */
	final ChoiceBox roleSelector = new ChoiceBox(Messages.bundle.get("profileRole"), new CommandLabel[] {
			new CommandLabel(UserRoles.ADMIN), new CommandLabel(UserRoles.MOD), new CommandLabel(UserRoles.SILENCE),
			new CommandLabel(UserRoles.KICK), new CommandLabel(UserRoles.BAN), new CommandLabel(UserRoles.NORMAL) });
	final CommandButton deleteButton = CommandButton.create("", "");
	/** Every section in display order; setSectionShown keeps this order. */
	private final Component[] sections;

	public ProfilePanel(GameApp app) {
		super(Messages.bundle.get("profileTitle"), app);
		locationSection.setPadding(0, 0);
		locationSection.setColor(7, -1);
		sections = new Component[] { avatarBox, nameLabel, statusLabel, idLabel, serviceLabel, locationSection,
				roleSelector, deleteButton };
		for (int i = 0; i < sections.length; i++) {
			appendContent(sections[i]);
		}
		roleSelector.listener = new ChoiceListener(this);
		mapItem.addListener(this);
		deleteButton.addListener(this);
		addCommands(null, Commands.backCommand);
	}

	/**
	 * Sections a contact does not have (location, role, delete) are taken out of the content
	 * and put back at their place.
	 */
	final void setSectionShown(Component section, boolean shown) {
		// Nothing happens when the section is already in the wanted state, so a section is never
		// inserted twice.
		if (shown == contentArea.contains(section)) {
			return;
		}
		if (!shown) {
			contentArea.removeChild(section);
		} else {
			// The insert position counts the earlier sections still shown: with idLabel hidden,
			// roleSelector lands after avatar, name, status, service and location, at 5.
			int position = 0;
			for (int i = 0; i < sections.length && sections[i] != section; i++) {
				if (contentArea.contains(sections[i])) {
					position++;
				}
			}
			contentArea.insertChild(section, position, -1);
		}
		// Layout is redone after every change so the other sections close up or make room.
		contentArea.validate();
		contentArea.updateLayout();
	}

	/**
	 * Only a personal contact can be deleted; contact requests and group members who are not
	 * contacts cannot.
	 */
	static boolean canDelete(Contact account) {
		return account.isPersonalContact();
	}

	/**
	 * The role the member had when the profile was shown is remembered, so OK is offered only
	 * for a different one.
	 */
	protected final void onShow() {
		shownRoleIndex = roleSelector.selectedIndex;
		// Any OK left from an earlier showing is taken away.
		contentArea.setDefaultCommand(null);
	}

	public final void onCommand(SelectionEvent event) {
		// A null command means the widget itself was selected by FIRE or a tap, not by a soft-key
		// command.
		if (event.command == null && event.item == deleteButton) {
			Alerts.showWithListener(Messages.bundle.get("commandDeleteContact"), Messages.bundle.get("alertBodyDeleteContact"),
					new ConfirmCommandListener(this));
		} else if (event.command == null && event.item == mapItem) {
			LocationListScreen map = app.getLocationListScreen();
			map.nameLabel.setValue(contact.getName());
			// A fetch for an earlier contact is closed before the new one replaces it, so only one
			// fetcher feeds the map.
			if (map.fetcher != null) {
				map.fetcher.close();
			}
			// The image is 4 pixels narrower than the screen and half its height: 236 by 160 on a
			// 240 by 320 screen.
			map.fetcher = new ImageFetcher(map.layer, Screen.width - 4, Screen.height / 2, contact.location);
			map.fetcher.callback = map;
			app.screen.push(map);
		} else if (event.command == Commands.okCommand && group != null) {
			CommandLabel role = (CommandLabel) roleSelector.getSelectedItem();
			ChatRoomRegistry.getInstance().updateRole(role.status, contact, group);
			// The sent role becomes the new starting point, so OK is offered again only after
			// another change.
			memberRole = role.status;
			shownRoleIndex = roleSelector.selectedIndex;
			contentArea.setDefaultCommand(null);
		} else if (event.command == Commands.backCommand) {
			// Back shows the remembered panel in place of this one; no stack is popped.
			app.screen.push(screen);
		}
	}
}
