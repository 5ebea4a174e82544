/*
 * Form screen for joining or creating a chat room by name. OK checks the name against the rooms
 * already in groupList and, only if none matches, asks ChatRoomRegistry to create or join it,
 * depending on the create checkbox. Back and OK both return to the app and clear the form.
 */
package unnamed;

public final class JoinGroupScreen extends BaseScreen {
    TextInput nameInput;
    ActionTarget createButton = new ActionTarget(Messages.bundle.get("commandCreate"));
    private ChatRoomRegistry groupService = ChatRoomRegistry.getInstance();
    private ChatCache groupList;

    public JoinGroupScreen(GameApp navigator, ChatCache groupList) {
        super(Messages.bundle.get("joinGroupTitle"), navigator);
        this.groupList = groupList;
        this.nameInput = this.createInputField(Messages.bundle.get("joinGroupInputNameLabel"), Messages.bundle.get("joinGroupInputNameHere"), 0);
    }

    protected final void reset() {
        this.createButton.setChecked(false);
    }

    public final void onCommand(SelectionEvent event) {
        // Commands other than back and OK return at once and leave the form as is.
        if (event.command != Commands.backCommand) {
            if (event.command != Commands.okCommand) {
                return;
            }

            String textVal;
            if ((textVal = this.nameInput.getText(true)) == null || textVal.length() == 0) {
                Alerts.show(Messages.bundle.get("alertTitleMissingFields"),
                        Messages.bundle.get("alertBodyNoGroupEntered"), this);
                return;
            }

            // The name is sent lowercased, so "Chess" is created or joined as "chess"; the match
            // against existing rooms ignores case.
            String value = this.nameInput.getText(true).toLowerCase();
            boolean found = false;
            ChatRoom[] items = this.groupList.getRooms();

            for (int i = 0; i < items.length; ++i) {
                if (value.equalsIgnoreCase(items[i].displayName)) {
                    found = true;
                    break;
                }
            }

            // A name that already matches a room sends nothing, yet the screen still closes.
            if (!found) {
                if (this.createButton.checked) {
                    this.groupService.createRoom(value);
                } else {
                    this.groupService.joinRoom(value);
                }
            }
        }

        this.app.show();
        this.nameInput.setText("");
        this.createButton.setChecked(false);
    }
}
