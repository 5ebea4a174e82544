package unnamed;

/** Contains the command instances used in the application's screens. */
public final class Commands
{
/** "Menu" command: triggers the main menu. */
public static final MenuCommand menuCommand = new MenuCommand(Messages.bundle.get("commandMenu"),
		Resources.softkeyMenuIcon, 4);
/** Second "Menu" command. */
public static final MenuCommand menuCommandAlt = new MenuCommand(Messages.bundle.get("commandMenu"),
	Resources.softkeyMenuIcon, 4);
/** "Debug Panel" command. */
public static final MenuCommand debugCommand = new MenuCommand("DebugPanel",
	4);

/** "Sign out" command. */
public static final MenuCommand signOutCommand = new MenuCommand(
		Messages.bundle.get("commandSignOut"), 4);

/** "Settings" command. */
public static final MenuCommand settingsCommand = new MenuCommand(
		Messages.bundle.get("commandSettings"), 4);

/** "Help" command. */
public static final MenuCommand helpCommand = new MenuCommand(
		Messages.bundle.get("commandHelp"), 4);

/** "Exit" command. */
public static final MenuCommand exitCommand = new MenuCommand(Messages.bundle.get("commandExit"),
	2);

/** "OK" command. */
public static final MenuCommand okCommand = new MenuCommand(Messages.bundle.get("commandOK"),
	4);

/** Second "OK" command, of the back type. */
public static final MenuCommand okSecondaryCommand = new MenuCommand(Messages.bundle.get("commandOK"), 2);

/** "Back" command: return to previous screen. */
public static final MenuCommand backCommand = new MenuCommand(Messages.bundle.get("commandBack"),
		Resources.softkeyBackIcon,
		2);
/** "Cancel" command. */
public static final MenuCommand cancelCommand = new MenuCommand(Messages.bundle.get("commandCancel"),
		Resources.softkeyBackIcon,
		2);
/** Second "Cancel" command. */
public static final MenuCommand cancelCommandAlt = new MenuCommand(Messages.bundle.get("commandCancel"),
		Resources.softkeyBackIcon,
		2);

/** "Send" command. */
public static final MenuCommand sendCommand = new MenuCommand(Messages.bundle.get("commandSend"),
		4);
/**
 * The label is a literal here, not taken from the message bundle.
 */
public static final MenuCommand keyboardCommand = new MenuCommand("Open keyboard",
		Resources.softkeyKeyboardIcon,
		4);
/** "Create service account" command. */
public static final MenuCommand createAccountCommand = new MenuCommand(Messages.bundle.get("commandCreateAccount"),
		4);

public static final MenuCommand captureCommand = new MenuCommand(Messages.bundle.get("commandCapture"),
		4);

/** "Sign in" command. */
public static final MenuCommand signInCommand = new MenuCommand(Messages.bundle.get("commandSignIn"),
	4);

/** "Groups chats" command. */
public static final MenuCommand groupsCommand = new MenuCommand(Messages.bundle.get("commandGroups"),
	Resources.softkeyBackIcon, 2);

/** "Add Contact" command. */
public static final MenuCommand addContactCommand = new MenuCommand(Messages.bundle.get("commandAddContact"),
		Resources.softkeyAddIcon,
		4);

/** "Add Service" command. */
public static final MenuCommand addServiceCommand = new MenuCommand(Messages.bundle.get("commandAddService"),
		Resources.softkeyAddIcon,
		4);

/** "Join group" command. */
public static final MenuCommand joinGroupCommand = new MenuCommand(Messages.bundle.get("commandJoinGroup"),
		Resources.softkeyAddIcon,
		4);

/** "Close all chats" command. */
public static final MenuCommand closeAllChatsCommand = new MenuCommand(Messages.bundle.get("commandCloseAllChats"),
	Resources.softkeyDeleteMessagesIcon, 4);

/** "Mark chats as read" command. */
public static final MenuCommand markReadCommand = new MenuCommand(Messages.bundle.get("commandMarkChatsAsRead"),
		Resources.softkeyMarkReadIcon,
		4);

/** "Switch media" command. */
public static final MenuCommand switchAudImgCommand = new MenuCommand("Switch Aud/Img", Resources.softkeyMediaIcon,
	4);
/** "Switch text" command. */
public static final MenuCommand switchTextCommand = new MenuCommand("Switch Text", Resources.softkeyKeyboardIcon,
	4);

/**
 * The main menu holds Sign out, Settings, Help and Exit, in that order. menuCommandAlt gets no
 * entries.
 */
static
{
	// Sub-menu items of the main menu command.
	menuCommand.add(signOutCommand);
	menuCommand.add(settingsCommand);
	menuCommand.add(helpCommand);
	menuCommand.add(exitCommand);
}

} // Commands
