package unnamed;

/**
 * Edits the nickname and status for an account, adding a remove button only for set accounts.
 */
public final class IdentityScreen extends BaseScreen {
   private Navigator nicknameField;
   private Navigator statusField;
   private FieldContainer nicknameContainer = new FieldContainer();
   private FieldContainer statusContainer = new FieldContainer();
   private CommandButton removeCommand = CommandButton.create("", "");
   private boolean hasService;
   private Controller updateSender = Controller.getInstance();
   ServiceUpdateSender serviceSender = ServiceUpdateSender.getInstance();
   Account currentService;
   private boolean hasNickname;
   private boolean hasStatus;
   private ToggleHandler listener = new ToggleHandler(this);

   public IdentityScreen(final GameApp app) {
      super(Messages.bundle.getString("identityTitle"), app);
      this.nicknameField =
            createInputField(
                  Messages.bundle.getString("identityEnterNicknameHere"),
                  null,
                  0);
      this.statusField =
            createInputField(
                  Messages.bundle.getString("identityEnterStatusHere"),
                  null,
                  0);
      this.nicknameContainer.addItem(this.nicknameField);
      this.statusContainer.addItem(this.statusField);
      this.addContent(this.nicknameContainer, false);
      this.addContent(this.statusContainer, false);
      this.removeCommand.setListener(this);
      this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
   }

   public final void showService(final Account account) {
      // Listeners are detached while fields are filled so that programmatic edits fire no toggles;
      // they are re-attached at the end.
      this.nicknameField.setListener((ToggleListener) null);
      this.statusField.setListener((ToggleListener) null);
      if (!account.isUnset()) {
         this.removeCommand.setText(Messages.bundle.getString("commandRemoveService"), account.getServiceName());
      }

      // hasService tracks whether the remove button is currently in the content area, so it is
      // added or removed only once.
      if (!account.isUnset() && !this.hasService) {
         this.hasService = true;
         this.contentArea.addItem(this.removeCommand);
         this.contentArea.refreshLayout();
      } else if (account.isUnset() && this.hasService) {
         this.hasService = false;
         this.contentArea.removeItem(this.removeCommand);
         this.contentArea.refreshLayout();
      }

      final boolean editable = account.isEditable();
      final Account service = account;
      String name;
      if (account.isUnset()) {
         name = Messages.bundle.getString("identityEnterNicknameLabel");
      } else {
         // Any account that is set is assumed to be a Bridge; the cast fails otherwise.
         final Bridge bridge = (Bridge) service;
         final StringBuffer key = new StringBuffer().append("bridgeNicknameInput");
         final BridgeType type;
         Assert.check((type = bridge.getTypeInfo()) != null, "null BridgeType");
         // single-digit bridge codes are zero-padded in the resource key
         final String code;
         final String suffix;
         // Codes are padded to two digits: code 7 gives "bridgeNicknameInput.07", code 12 gives
         // ".12".
         if ((code = String.valueOf(type.code)).length() == 1) {
            suffix = new StringBuffer().append(".0").append(code).toString();
         } else {
            suffix = new StringBuffer().append(".").append(code).toString();
         }
         name = Messages.bundle.getString(key.append(suffix).toString());
      }
      final String nickname = account.getNicknameText();
      this.hasNickname = editable;
      this.nicknameField.setLabel(name);
      this.nicknameField.setEditable(this.hasNickname);

      IdentityScreen screen = this;
      // Fields the account cannot edit are emptied and show a "not supported" hint.
      if (this.hasNickname) {
         screen.nicknameField.setText(nickname);
         screen.nicknameField.setHint(Messages.bundle.getString("identityEnterNicknameHere"));
      } else {
         screen.nicknameField.setText((String) null);
         screen.nicknameField.setHint(Messages.bundle.getString("identityFieldNotSupported"));
      }

      screen.nicknameField.setEnabled(screen.hasNickname);
      final String label = Messages.bundle.getString("bridgeStatusLine");
      final String status = account.getStatusText();
      this.hasStatus = account.isStatusSupported();
      this.statusField.setLabel(label);
      this.statusField.setEditable(this.hasStatus);
      screen = this;
      if (this.hasStatus) {
         screen.statusField.setText(status);
         screen.statusField.setHint(Messages.bundle.getString("identityEnterStatusHere"));
      } else {
         screen.statusField.setText((String) null);
         screen.statusField.setHint(Messages.bundle.getString("identityFieldNotSupported"));
      }

      screen.statusField.setEnabled(screen.hasStatus);

      // Focus goes to the nickname field first, then status, and otherwise to mode 3.
      if (account.isEditable()) {
         this.contentArea.setMode(this.nicknameContainer);
      } else if (account.isStatusSupported()) {
         this.contentArea.setMode(this.statusContainer);
      } else {
         this.contentArea.setMode(3);
      }

      this.currentService = account;
      this.nicknameField.setListener(this.listener);
      this.statusField.setListener(this.listener);
   }

   public final void onCommand(final SelectionEvent event) {
      // A null command means the remove button was selected; other branches dereference the
      // command, so it must be non-null there.
      if (event.command == null && event.item == this.removeCommand) {
         final ReloadListener reloadListener = new ReloadListener(this);
         AlertDialog.show(
               Messages.bundle.getString("alertTitleRemoveService"),
               Messages.bundle.getString("alertBodyRemoveServiceConfirmation"),
               reloadListener);
      } else if (event.command.getCommandType() == 4
            && (this.hasNickname || this.hasStatus)) {
         final String nickname = this.nicknameField.getText(true);
         final String status = this.statusField.getText(true);
         final ProfileUpdate update = new ProfileUpdate();

         if (!this.currentService.isUnset()) {
            update.setId(((Bridge) this.currentService).id);
         }

         if (this.hasNickname) {
            if (nickname == null || nickname.trim().length() == 0) {
               update.clearNickname = true;
            } else {
               update.nickname = nickname.trim();
            }
         }

         if (this.hasStatus) {
            if (status != null && status.trim().length() != 0) {
               update.status = status.trim();
            } else {
               update.clearStatus = true;
            }
         }

         // The changed flag on the update picks which sender is used.
         if (update.changed) {
            this.serviceSender.send(update);
         } else {
            this.updateSender.send(update);
         }

         this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
         this.display.dismiss();
      } else if (event.command.getCommandType() == 2
            || event.command.getCommandType() == 4) {
         this.addCommands(Commands.okSecondaryCommand, Commands.backCommand);
         this.display.dismiss();
      }
   }
}
