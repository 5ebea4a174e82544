package unnamed;

import javax.microedition.lcdui.Command;

/** Contains the command instances used in the application's screens. */
public final class Commands
{
/** "Menu" command: triggers the main menu. */
public static final MenuCommand menuCommand = new MenuCommand(Messages.bundle.get("commandMenu"),
		Resources.softkeyMenuIcon, Command.OK);
/** Second "Menu" command. */
public static final MenuCommand menuCommandAlt = new MenuCommand(Messages.bundle.get("commandMenu"),
	Resources.softkeyMenuIcon, Command.OK);
/** "Debug Panel" command. */
public static final MenuCommand debugCommand = new MenuCommand("DebugPanel",
	Command.OK);

/** "Sign out" command. */
public static final MenuCommand signOutCommand = new MenuCommand(
		Messages.bundle.get("commandSignOut"), Command.OK);

/** "Settings" command. */
public static final MenuCommand settingsCommand = new MenuCommand(
		Messages.bundle.get("commandSettings"), Command.OK);

/** "Help" command. */
public static final MenuCommand helpCommand = new MenuCommand(
		Messages.bundle.get("commandHelp"), Command.OK);

/** "Exit" command. */
public static final MenuCommand exitCommand = new MenuCommand(Messages.bundle.get("commandExit"),
	Command.BACK);

/** "OK" command. */
public static final MenuCommand okCommand = new MenuCommand(Messages.bundle.get("commandOK"),
	Command.OK);

/** Second "OK" command, of the back type. */
public static final MenuCommand okSecondaryCommand = new MenuCommand(Messages.bundle.get("commandOK"), Command.BACK);

/** "Back" command: return to previous screen. */
public static final MenuCommand backCommand = new MenuCommand(Messages.bundle.get("commandBack"),
		Resources.softkeyBackIcon,
		Command.BACK);
/** "Cancel" command. */
public static final MenuCommand cancelCommand = new MenuCommand(Messages.bundle.get("commandCancel"),
		Resources.softkeyBackIcon,
		Command.BACK);
/** Second "Cancel" command. */
public static final MenuCommand cancelCommandAlt = new MenuCommand(Messages.bundle.get("commandCancel"),
		Resources.softkeyBackIcon,
		Command.BACK);

/** "Send" command. */
public static final MenuCommand sendCommand = new MenuCommand(Messages.bundle.get("commandSend"),
		Command.OK);
/**
 * The label is a literal here, not taken from the message bundle.
 */
public static final MenuCommand keyboardCommand = new MenuCommand("Open keyboard",
		Resources.softkeyKeyboardIcon,
		Command.OK);
/** "Create service account" command. */
public static final MenuCommand createAccountCommand = new MenuCommand(Messages.bundle.get("commandCreateAccount"),
		Command.OK);

public static final MenuCommand captureCommand = new MenuCommand(Messages.bundle.get("commandCapture"),
		Command.OK);

/** "Sign in" command. */
public static final MenuCommand signInCommand = new MenuCommand(Messages.bundle.get("commandSignIn"),
	Command.OK);

/** "Groups chats" command. */
public static final MenuCommand groupsCommand = new MenuCommand(Messages.bundle.get("commandGroups"),
	Resources.softkeyBackIcon, Command.BACK);

/** "Add Contact" command. */
public static final MenuCommand addContactCommand = new MenuCommand(Messages.bundle.get("commandAddContact"),
		Resources.softkeyAddIcon,
		Command.OK);

/** "Add Service" command. */
public static final MenuCommand addServiceCommand = new MenuCommand(Messages.bundle.get("commandAddService"),
		Resources.softkeyAddIcon,
		Command.OK);

/** "Join group" command. */
public static final MenuCommand joinGroupCommand = new MenuCommand(Messages.bundle.get("commandJoinGroup"),
		Resources.softkeyAddIcon,
		Command.OK);

/** "Close all chats" command. */
public static final MenuCommand closeAllChatsCommand = new MenuCommand(Messages.bundle.get("commandCloseAllChats"),
	Resources.softkeyDeleteMessagesIcon, Command.OK);

/** "Mark chats as read" command. */
public static final MenuCommand markReadCommand = new MenuCommand(Messages.bundle.get("commandMarkChatsAsRead"),
		Resources.softkeyMarkReadIcon,
		Command.OK);

/** "Switch media" command. */
public static final MenuCommand switchAudImgCommand = new MenuCommand("Switch Aud/Img", Resources.softkeyMediaIcon,
	Command.OK);
/** "Switch text" command. */
public static final MenuCommand switchTextCommand = new MenuCommand("Switch Text", Resources.softkeyKeyboardIcon,
	Command.OK);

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
