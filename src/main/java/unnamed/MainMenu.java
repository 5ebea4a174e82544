/*
 * Builds the main tabbed panel and handles its menu commands. The constructor creates the home,
 * chat list, contact and group screens, adds them as four tabs to a TabBar placed in layer 0, and
 * installs a MenuScreen overlay with itself as listener. onCommand compares the incoming command
 * by reference against the shared Commands constants and opens the matching screen, alert or
 * action. The join-group and debug screens are built once and cached on GameApp.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;

public final class MainMenu extends Panel implements EventListener {
   SessionRegistry sessionManager;
   /**
    * Capacity 4 matches the four addTab calls below.
    */
   public TabBar tabBar = new TabBar(4);
   final GameApp app;
   MenuScreen menuScreen;

   public MainMenu(final ItemList services, final ChatCache channels, final SessionRegistry sessions, final GameApp app) {
      final ContactList contactList;
      this.app = app;
      this.sessionManager = sessions;
      final HomeScreen homeScreen = new HomeScreen(app, services);

      contactList = new ContactList(app);
      final MessageOverviewForm chatList = new MessageOverviewForm(app, sessions);
      final GroupsListScreen groupsList = new GroupsListScreen(app, channels);

      chatList.holder = new ValueHolder(this);

      this.tabBar.addTab(
            Resources.tabServicesIcon,
            Resources.tabServicesSelectedIcon,
            new PanelLink(homeScreen));
      this.tabBar.addTab(
            Resources.tabMessagesIcon,
            Resources.tabMessagesSelectedIcon,
            new PanelLink(chatList));
      this.tabBar.addTab(
            Resources.tabContactsIcon,
            Resources.tabContactsSelectedIcon,
            new PanelLink(contactList));
      // The groups screen is passed directly, whereas the other three tabs are wrapped in
      // PanelLink.
      this.tabBar.addTab(
            Resources.tabGroupsIcon,
            Resources.tabGroupsSelectedIcon,
            groupsList);

      final Component menuContent;
      (menuContent = this.getLayer(0, true)).setLayout(new FocusLayout((byte) 0));
      menuContent.setPadding(0, 0);
      menuContent.addChildAt(this.tabBar, -1);

      this.menuScreen = new MenuScreen();

      // Only the home and contact screens get the menu command and a default command here.
      homeScreen.addCommand(Commands.menuCommand);
      homeScreen.setDefaultCommand(Commands.addServiceCommand);

      contactList.addCommand(Commands.menuCommand);
      contactList.setDefaultCommand(Commands.addContactCommand);

      this.setOverlay(this.menuScreen);
      this.addListener(this);
   }

   public final void onCommand(final SelectionEvent event) {
      final Command command;
      if ((command = event.command) == Commands.addContactCommand) {
         // The add-contact screen is refreshed before every push.
         final GameApp app;
         (app = this.app).getAddContactScreen().onRefresh();
         app.screen.push(app.getAddContactScreen());
         GameApp.showDialog(4);
      } else if (command == Commands.addServiceCommand) {
         this.app.showAddService();
      } else if (command == Commands.joinGroupCommand) {
         final GameApp app;
         final Screen screen = (app = this.app).screen;
         // Built and configured only on first use and pushed once with the extra argument 5; every
         // call then pushes the cached instance.
         if (app.joinGroupScreen == null) {
            app.joinGroupScreen = new JoinGroupScreen(app, app.router);
            final JoinGroupScreen joinScreen = app.joinGroupScreen;
            joinScreen.addContent(joinScreen.nameInput, true);
            joinScreen.addContent(joinScreen.createButton, true);
            joinScreen.addCommands(Commands.okCommand, Commands.backCommand);
            app.screen.push(app.joinGroupScreen, 5);
         }
         screen.push(app.joinGroupScreen);
      } else if (command == Commands.closeAllChatsCommand) {
         Alerts.showWithListener(
               null,
               Messages.bundle.get("alertBodyConfirmCloseAllChats"),
               this,
               1,
               new ResourceIconMapper(this));
      } else if (command == Commands.markReadCommand) {
         // Marks every session in the registry as read; each stored value must be a
         // NotificationList or the cast fails.
         final Enumeration elements = this.sessionManager.sessions.elements();
         while (elements.hasMoreElements()) {
            ((NotificationList) elements.nextElement()).markAllRead();
         }
      } else if (command == Commands.exitCommand) {
         Alerts.showWithListener(
               null,
               Messages.bundle.get("alertBodyConfirmExit"),
               new StringUtil(this));
      } else if (command == Commands.settingsCommand) {
         final GameApp app;
         (app = this.app).getSettingsList().loadSettings();
         app.screen.push(app.getSettingsList());
      } else if (command == Commands.helpCommand) {
         final long freeMem = Runtime.getRuntime().freeMemory();
         final long totalMem = Runtime.getRuntime().totalMemory();
         final String platform = System.getProperty("microedition.platform");
         final String version = AppConfig.getVersion();
         final String midletName = AppConfig.getMidletName();
         final String vendor = AppConfig.getVendor();
         // Seven values fill the about text's placeholders {0} to {6} in this order.
         final String[] args = {
               platform,
               version,
               String.valueOf(freeMem),
               String.valueOf(totalMem),
               midletName,
               vendor,
               "http://www.messenger.example/faq/"};
         final String[] params = new String[args.length];

         for (int i = 0; i < args.length; i++) {
            // params[i] is the literal placeholder, e.g. "{2}" for the free memory.
            params[i] = new StringBuffer().append("{").append(i).append("}").toString();
         }

         final String text;
         String aboutText;
         // A missing bundle entry leaves the about body null.
         if ((text = Messages.bundle.get("alertBodyAbout")) == null) {
            aboutText = null;
         } else {
            aboutText = text;

            // replace each {i} placeholder with its argument
            int index;
            for (int i = 0; i < args.length; i++) {
               // Only the first occurrence of each placeholder is replaced, and a null argument
               // leaves its placeholder in place. The index + 3 skip assumes one-digit
               // placeholders, which holds while args has at most ten entries; e.g. "Free {2}"
               // with 5120 free bytes becomes "Free 5120".
               if (args[i] != null && (index = aboutText.indexOf(params[i])) != -1) {
                  aboutText = new StringBuffer().append(aboutText.substring(0, index)).append(args[i]).append(aboutText.substring(index + 3)).toString();
               }
            }
         }

         Alerts.show(Messages.bundle.get("alertTitleAbout"), aboutText, this);
      } else if (command == Commands.signOutCommand) {
         Alerts.showWithListener(
               null,
               Messages.bundle.get("alertTitleSignOut"),
               new ExitListener());
      } else if (command == Commands.debugCommand) {
         final GameApp app;
         // The debug panel is likewise created lazily, pushed with 999 the first time, then pushed
         // on every call.
         if ((app = this.app).debugPanel == null) {
            app.debugPanel = new DebugPanel(app);
            app.screen.push(app.debugPanel, 999);
         }
         app.screen.push(app.debugPanel);
      }
   }
}
