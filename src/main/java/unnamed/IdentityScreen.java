/*
 * Screen for editing the nickname and status line of one account. showService must run before the
 * screen is used: it fills both fields, shows or hides the remove button, and records
 * currentService, hasNickname and hasStatus, which onCommand and canToggle then read. On OK,
 * onCommand turns the field texts into a BridgeDetail and sends it on, while the remove button
 * opens a confirmation alert instead.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class IdentityScreen extends BaseScreen {
   private TextInput nicknameField;
   private TextInput statusField;
   private ControlPanel nicknameContainer = new ControlPanel();
   private ControlPanel statusContainer = new ControlPanel();
   private CommandButton removeButton = CommandButton.create("", "");
   /**
    * True while removeButton is a child of contentArea, so the button is added or removed only
    * when that changes.
    */
   private boolean hasService;
   private AppContext updateSender = AppContext.getInstance();
   ServiceHost serviceSender = ServiceHost.getInstance();
   Account currentService;
   private boolean hasNickname;
   private boolean hasStatus;
   private ToggleHandler listener = new ToggleHandler(this);

   public IdentityScreen(final GameApp app) {
      super(Messages.bundle.get("identityTitle"), app);
      this.nicknameField =
            createInputField(
                  Messages.bundle.get("identityEnterNicknameHere"),
                  null,
                  0);
      this.statusField =
            createInputField(
                  Messages.bundle.get("identityEnterStatusHere"),
                  null,
                  0);
      this.nicknameContainer.addChild(this.nicknameField);
      this.statusContainer.addChild(this.statusField);
      this.addContent(this.nicknameContainer, false);
      this.addContent(this.statusContainer, false);
      this.removeButton.addListener(this);
      this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
   }

   public final void showService(final Account account) {
      // Listeners stay off while the fields are rewritten below, so the text, hint and enabled
      // changes are not reported to the ToggleHandler; both are restored at the end.
      this.nicknameField.setListener(null);
      this.statusField.setListener(null);
      // The label is refreshed on every call, even when the button is already shown, so it names
      // the account now displayed.
      if (!account.isUnset()) {
         this.removeButton.setLabels(Messages.bundle.get("commandRemoveService"), account.getDisplayName());
      }

      if (!account.isUnset() && !this.hasService) {
         this.hasService = true;
         this.contentArea.addChild(this.removeButton);
         this.contentArea.updateLayout();
      } else if (account.isUnset() && this.hasService) {
         this.hasService = false;
         this.contentArea.removeChild(this.removeButton);
         this.contentArea.updateLayout();
      }

      final boolean editable = account.isEditable();
      String name;
      if (account.isUnset()) {
         name = Messages.bundle.get("identityEnterNicknameLabel");
      } else {
         // A set account is treated as a Bridge here; any other set type fails this cast.
         final Bridge bridge = (Bridge) account;
         final StringBuffer key = new StringBuffer().append("bridgeNicknameInput");
         final TrackInfo type;
         Assert.check((type = bridge.getTypeInfo()) != null, "null BridgeType");
         // single-digit bridge codes are zero-padded in the resource key
         final String code;
         final String suffix;
         // For example, typeId 7 gives the key bridgeNicknameInput.07 and typeId 12 gives
         // bridgeNicknameInput.12.
         if ((code = String.valueOf(type.typeId)).length() == 1) {
            suffix = new StringBuffer().append(".0").append(code).toString();
         } else {
            suffix = new StringBuffer().append(".").append(code).toString();
         }
         name = Messages.bundle.get(key.append(suffix).toString());
      }
      final String nickname = account.getNickname();
      // isEditable governs the nickname field and, further down, isFocusable governs the status
      // field; a disabled field is emptied and shows the not-supported hint.
      this.hasNickname = editable;
      this.nicknameField.setLabel(name);
      this.nicknameField.setSelectable(this.hasNickname);

      if (this.hasNickname) {
         this.nicknameField.setText(nickname);
         this.nicknameField.setHint(Messages.bundle.get("identityEnterNicknameHere"));
      } else {
         this.nicknameField.setText(null);
         this.nicknameField.setHint(Messages.bundle.get("identityFieldNotSupported"));
      }

      this.nicknameField.setEnabled(this.hasNickname);
      final String label = Messages.bundle.get("bridgeStatusLine");
      final String status = account.getStatusText();
      this.hasStatus = account.isFocusable();
      this.statusField.setLabel(label);
      this.statusField.setSelectable(this.hasStatus);
      if (this.hasStatus) {
         this.statusField.setText(status);
         this.statusField.setHint(Messages.bundle.get("identityEnterStatusHere"));
      } else {
         this.statusField.setText(null);
         this.statusField.setHint(Messages.bundle.get("identityFieldNotSupported"));
      }

      this.statusField.setEnabled(this.hasStatus);

      if (account.isEditable()) {
         this.contentArea.setFocus(this.nicknameContainer);
      } else if (account.isFocusable()) {
         this.contentArea.setFocus(this.statusContainer);
      } else {
         // With neither field usable, focus is set by position instead of to a field container.
         this.contentArea.setFocusIndex(3);
      }

      this.currentService = account;
      this.nicknameField.setListener(this.listener);
      this.statusField.setListener(this.listener);
   }

   public final void onCommand(final SelectionEvent event) {
      // A null command with the remove button as item means the button itself was activated; the
      // confirmation alert is shown with a ReloadListener bound to this screen.
      if (event.command == null && event.item == this.removeButton) {
         final ReloadListener reloadListener = new ReloadListener(this);
         Alerts.showWithListener(
               Messages.bundle.get("alertTitleRemoveService"),
               Messages.bundle.get("alertBodyRemoveServiceConfirmation"),
               reloadListener);
      } else if (event.command.getCommandType() == Command.OK
            && (this.hasNickname || this.hasStatus)) {
         // Reached only for OK while some field is editable; both texts are read, but only the
         // editable fields feed the update.
         final String nickname = this.nicknameField.getText(true);
         final String status = this.statusField.getText(true);
         final BridgeDetail update = new BridgeDetail();

         if (!this.currentService.isUnset()) {
            update.setBridgeId(((Bridge) this.currentService).id);
         }

         if (this.hasNickname) {
            // A null or blank value asks for removal rather than sending an empty one: "  " trims
            // to length 0 and sets removeNickname, while " Bob " is sent as "Bob". The status
            // follows the same rule.
            if (nickname == null || nickname.trim().length() == 0) {
               update.removeNickname = true;
            } else {
               update.nickname = nickname.trim();
            }
         }

         if (this.hasStatus) {
            if (status != null && status.trim().length() != 0) {
               update.status = status.trim();
            } else {
               update.removeStatus = true;
            }
         }

         // isBridge picks the destination: ServiceHost for a bridge update, AppContext.setIdentity
         // otherwise.
         if (update.isBridge) {
            this.serviceSender.send(update);
         } else {
            this.updateSender.setIdentity(update);
         }

         this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
         this.app.show();
      } else if (event.command.getCommandType() == Command.BACK
            || event.command.getCommandType() == Command.OK) {
         // BACK, or OK with nothing editable, returns without sending anything.
         this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
         this.app.show();
      }
   }

   /**
    * The OK command is offered only while the account has a field the user may edit.
    */
   final boolean canToggle() {
      return this.hasNickname || this.hasStatus;
   }
}
