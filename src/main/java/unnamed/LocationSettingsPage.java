/*
 * Form for location sharing settings: an enable switch, auto or manual mode with country and area
 * entry, and three permission checkboxes. The constructor builds the controls, registers the page
 * as listener on the item's root and a FallbackListener on every control, then calls handle to
 * copy the root's state into them. handle reads the SelectableItem's locationPolicy and location;
 * onCommand writes changes back through AppContext on OK, and on BACK reloads from stateHolder.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class LocationSettingsPage extends BaseScreen
  implements ChangeListener {
  /**
   * Shared AppContext instance through which every save and polling change goes.
   */
  private AppContext controller = AppContext.getInstance();
  private ChoiceBox countryChoice;
  private TextInput areaField;
  private ActionTarget enableRadio = new ActionTarget(Messages.bundle.get("locationSettingsEnableRadio"));
  public ActionTarget autoRadio = new ActionTarget(Messages.bundle.get("commandLocAuto"));
  public ActionTarget manualRadio = new ActionTarget(Messages.bundle.get("commandLocManual"));
  private ActionTarget allowContactsBox = new ActionTarget(Messages.bundle.get("locationSettingAllowContacts"));
  private ActionTarget allowGroupsBox   = new ActionTarget(Messages.bundle.get("locationSettingAllowGroups"));
  private ActionTarget allowEveryoneBox = new ActionTarget(Messages.bundle.get("locationSettingAllowEveryone"));
  /**
   * The item the controls mirror; handle reloads from it and saveLocationState compares against
   * its policy.
   */
  private SelectableItem stateHolder;
  private FallbackListener changeListener = new FallbackListener(this);

  public LocationSettingsPage(GameApp app, ItemList item) {
    super(Messages.bundle.get("locationSettingTitle"), app);
    stateHolder = item.root;
    // Registers this page on the root so it is notified through handle.
    stateHolder.addListener(this);

    // setup manual menu.
    areaField = new TextInput(Messages.bundle.get("manualLocationArea"), Messages.bundle.get("manualLocationEnterArea"),
                                  0, app, super.commands);
    Country countries[] = Country.getCountries();
    countryChoice = new ChoiceBox(Messages.bundle.get("manualLocationCountry"), countries);

    // add radio exclusivity
    ActionLatch latch = new ActionLatch(false);
    latch.add(autoRadio);
    latch.add(manualRadio);

    // add radio for enabling.
    createLabel(Messages.bundle.get("locationSettingsEnableLabel"));
    appendContent(enableRadio);

    // add panel.
    ControlPanel autoPanel = new ControlPanel();

    autoPanel.addChild(autoRadio);
    ControlPanel manualPanel = new ControlPanel();
    manualPanel.addChild(manualRadio);
    manualPanel.addChild(countryChoice);
    manualPanel.addChild(areaField);

    createLabel(Messages.bundle.get("locationSettingsLocationMode"));
    appendContent(autoPanel);
    appendContent(manualPanel);

    // add change listeners
    countryChoice.listener = changeListener;
    autoRadio.addListener(changeListener);
    enableRadio.addListener(changeListener);
    manualRadio.addListener(changeListener);
    areaField.setListener(changeListener);

    // add group & contact stuff.
    allowGroupsBox.addListener(changeListener);
    allowContactsBox.addListener(changeListener);
    allowEveryoneBox.addListener(changeListener);
    createLabel(Messages.bundle.get("locationSettingAllowedUsersLabel"));
    ControlPanel allowedPanel = new ControlPanel();
    allowedPanel.addChild(allowContactsBox);
    allowedPanel.addChild(allowGroupsBox);
    allowedPanel.addChild(allowEveryoneBox);
    appendContent(allowedPanel);

    updateLayout();
    // Fills the controls from the root's current state; handle does not read the null data or the
    // -1 index.
    handle(item.root, null, -1);
    addCommands(Commands.okSecondaryCommand, Commands.backCommand);

  }

  // Copies the state of the SelectableItem into the controls.
  public final void handle(ChangeNotifier source, Object data, int index) {
    // Casts without a check, so source must be a SelectableItem.
    SelectableItem item = (SelectableItem)source;
    Flags flags = item.locationPolicy;
    // With no policy the three checkboxes keep whatever state they already had.
    if (flags != null) {
      allowContactsBox.setChecked(flags.allowContacts);
      allowGroupsBox.setChecked(flags.allowGroups);
      allowEveryoneBox.setChecked(flags.allowEveryone);
    }

    ContactInfo location = item.location;
    if (location != null) {
      if (location.isManual()) {
        enableRadio.setChecked(true);
        manualRadio.setChecked(true);

        // The selection changes only when the region differs, and the first country whose code
        // matches is chosen; an unknown region leaves the current choice. The index is applied to
        // countryChoice, so getCountries must return countries in the same order as when the box
        // was built.
        Country selected = (Country)countryChoice.getSelectedItem();
        if (!selected.code.equals(location.region)) {
          Country countries[] = Country.getCountries();
          for (int i = 0; i < countries.length; i++) {
            if (countries[i].code.equals(location.region)) {
              countryChoice.setSelectedIndex(i);
              break;
            }
          }
        }

        areaField.setText(location.locality);
      }
      else {
        enableRadio.setChecked(true);
        autoRadio.setChecked(true);
      }
    }
    else {
      // A null location means sharing is off; the mode radios keep their state.
      enableRadio.setChecked(false);
    }
  }

  private void saveLocationState() {
    Flags flags = stateHolder.locationPolicy;
    boolean allowContacts = allowContactsBox.checked;
    boolean allowGroups = allowGroupsBox.checked;
    boolean allowEveryone = allowEveryoneBox.checked;
    // The policy is sent only when none is stored yet or one of the three boxes differs from it,
    // always with an empty id array.
    if (flags == null ||
        flags.allowContacts != allowContacts     ||
        flags.allowEveryone != allowEveryone ||
        flags.allowGroups != allowGroups) {
      controller.setPolicy(allowContacts, allowGroups, allowEveryone, new long[0]);
    }
  }

  public final Country getSelectedCountry() {
    return (Country)countryChoice.getSelectedItem();
  }

  public final String getManualArea() {
    return areaField.getText(true);
  }

  /**
   * On OK the chosen mode is applied; with neither radio checked nothing is saved. A BACK command
   * throws away edits by reloading the controls from stateHolder.
   */
  public final void onCommand(SelectionEvent event) {
    if (event.command == Commands.okCommand) {
      //accept state.
      if (enableRadio.checked) {
        if (autoRadio.checked) {
          // Auto mode saves the policy first, then starts polling.
          saveLocationState();
          controller.startPolling();
        }
        else if (manualRadio.checked) {
          // Manual mode saves the policy, then sends the chosen country and the typed area.
          saveLocationState();
          controller.setManualLocation(getSelectedCountry(), getManualArea());
        } // else do nothing.
      }
      else {
        // Turning location off only pauses polling; neither the policy nor any manual location is
        // sent.
        controller.pausePolling();
      }

      // revert back to the cached look of the form.
      addCommands(Commands.okSecondaryCommand, Commands.backCommand);
      app.show();
    }
    else if (event.command.getCommandType() == Command.BACK) {
       // revert back to the cached look of the form.
      addCommands(Commands.okSecondaryCommand, Commands.backCommand);
      app.show();
      handle(stateHolder, null, -1);
    }
  }
}
