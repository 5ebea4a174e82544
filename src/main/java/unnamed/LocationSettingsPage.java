package unnamed;

/**
 * Settings form for location sharing: an enable toggle, auto or manual mode with country and area,
 * and who may see the location; it reloads its controls from the shared SelectableItem.
 */
public final class LocationSettingsPage extends BaseScreen
  implements ResultHandler2 {
  private Controller controller = Controller.getInstance();
  private ChoiceBox countryChoice;
  private Navigator areaField;
  private ActionTarget enableRadio = new ActionTarget(Messages.bundle.getMessage("locationSettingsEnableRadio"));
  public ActionTarget autoRadio = new ActionTarget(Messages.bundle.getMessage("commandLocAuto"));
  public ActionTarget manualRadio = new ActionTarget(Messages.bundle.getMessage("commandLocManual"));
  private ActionTarget allowContactsBox = new ActionTarget(Messages.bundle.getMessage("locationSettingAllowContacts"));
  private ActionTarget allowGroupsBox   = new ActionTarget(Messages.bundle.getMessage("locationSettingAllowGroups"));
  private ActionTarget allowEveryoneBox = new ActionTarget(Messages.bundle.getMessage("locationSettingAllowEveryone"));
  private SelectableItem stateHolder;
  private FallbackListener changeListener = new FallbackListener(this);

  public LocationSettingsPage(GameApp app, ItemList item) {
    super(Messages.bundle.getMessage("locationSettingTitle"), app);
    stateHolder = item.item;
    stateHolder.setParent(this);

    // setup manual menu.
    areaField = new Navigator(Messages.bundle.getMessage("manualLocationArea"), Messages.bundle.getMessage("manualLocationEnterArea"),
                                  0, app, super.commands);
    Country cl[] = Country.getCountries();
    countryChoice = new ChoiceBox(Messages.bundle.getMessage("manualLocationCountry"), cl);

    // add radio exclusivity
    ActionLatch al = new ActionLatch(false);
    // Both mode radios join one latch, so checking one of them unchecks the other.
    al.trigger(autoRadio);
    al.trigger(manualRadio);

    // add radio for enabling.
    createLabel(Messages.bundle.getMessage("locationSettingsEnableLabel"));
    appendContent(enableRadio);

    // add panel.
    ControlPanel autoPanel = new ControlPanel();

    autoPanel.addItem(autoRadio);
    ControlPanel manualPanel = new ControlPanel();
    manualPanel.addItem(manualRadio);
    manualPanel.addItem(countryChoice);
    manualPanel.addItem(areaField);

    createLabel(Messages.bundle.getMessage("locationSettingsLocationMode"));
    appendContent(autoPanel);
    appendContent(manualPanel);

    // add change listeners
    countryChoice.listener = changeListener;
    autoRadio.addListener(changeListener);
    enableRadio.addListener(changeListener);
    manualRadio.addListener(changeListener);
    areaField.addListener((ChangeListener) changeListener);

    // add group & contact stuff.
    allowGroupsBox.addListener(changeListener);
    allowContactsBox.addListener(changeListener);
    allowEveryoneBox.addListener(changeListener);
    createLabel(Messages.bundle.getMessage("locationSettingAllowedUsersLabel"));
    ControlPanel who = new ControlPanel();
    who.addItem(allowContactsBox);
    who.addItem(allowGroupsBox);
    who.addItem(allowEveryoneBox);
    appendContent(who);

    updateLayout();
    // Loads the current state into the controls only after every control has been built and laid
    // out.
    handle(item.item, null, -1);
    addCommands(Commands.okSecondaryCommand, Commands.backCommand);

  }

  // Copies the state of the SelectableItem into the controls.
  public final void handle(EventDispatcher2 source, Object data, int index) {
    SelectableItem item = (SelectableItem)source;
    Flags flags = item.owner;
    if (flags != null) {
      allowContactsBox.setChecked(flags.flagTwo);
      allowGroupsBox.setChecked(flags.flagFour);
      allowEveryoneBox.setChecked(flags.flagEight);
    }

    ContactInfo ci = item.parent;
    if (ci != null) {
      if (ci.isActive()) {
        enableRadio.setChecked(true);
        manualRadio.setChecked(true);

        Country c = (Country)countryChoice.getSelectedItem();
        // The country list is searched only when the selection differs; an unknown code leaves the
        // current choice as it is.
        if (!c.code.equals(ci.countryCode)) {
          Country l[] = Country.getCountries();
          for (int i = 0; i < l.length; i++) {
            if (l[i].code.equals(ci.countryCode)) {
              countryChoice.setSelectedIndex(i);
              break;
            }
          }
        }

        areaField.setValue(ci.areaIndex);
      }
      else {
        enableRadio.setChecked(true);
        autoRadio.setChecked(true);
      }
    }
    else {
      enableRadio.setChecked(false);
    }
  }

  /**
   * Sends the allowed-target flags only when they differ from the stored ones, or when nothing is
   * stored yet, which avoids a needless controller call.
   */
  private void saveLocationState() {
    Flags flags = stateHolder.owner;
    boolean allowContacts = allowContactsBox.checked;
    boolean allowGroups = allowGroupsBox.checked;
    boolean allowEveryone = allowEveryoneBox.checked;
    if (flags == null ||
        flags.flagTwo != allowContacts     ||
        flags.flagEight != allowEveryone ||
        flags.flagFour != allowGroups) {
      controller.setAllowedTargets(allowContacts, allowGroups, allowEveryone, new long[0]);
    }
  }

  public final Country getSelectedCountry() {
    return (Country)countryChoice.getSelectedItem();
  }

  public final String getManualArea() {
    return areaField.getText(true);
  }

  /**
   * On OK the chosen mode is applied; with neither radio checked nothing is saved. Command type 2
   * throws away edits by reloading the controls from stateHolder.
   */
  public final void handleCommand(SelectionEvent se) {
    if (se.command == Commands.okCommand) {
      //accept state.
      if (enableRadio.checked) {
        if (autoRadio.checked) {
          saveLocationState();
          controller.setLocationAuto();
        }
        else if (manualRadio.checked) {
          saveLocationState();
          controller.setLocationManual(getSelectedCountry(), getManualArea());
        } // else do nothing.
      }
      else {
        controller.setLocationOff();
      }

      // revert back to the cached look of the form.
      addCommands(Commands.okSecondaryCommand, Commands.backCommand);
      display.refresh();
    }
    else if (se.command.getCommandType() == 2) {
       // revert back to the cached look of the form.
      addCommands(Commands.okSecondaryCommand, Commands.backCommand);
      display.refresh();
      handle(stateHolder, null, -1);
    }
  }
}
