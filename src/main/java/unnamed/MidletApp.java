/*
 * Wires the application to its MIDlet. The constructor binds a theme and platform context to the
 * session holder and turns on three static MenuScreen options that every menu screen shares. The
 * overrides then supply the screen, a text-node layer built on an address resolver, and a
 * ConnectTask as the root widget.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class MidletApp extends BaseMidlet {

   public MidletApp(MIDlet midlet) {
      super(midlet);
      SessionHolder.bind(new Theme(), new PlatformContext(midlet));
      MenuScreen.rightCommandHidable = true;
      MenuScreen.leftMenuEnabled = true;
      MenuScreen.menuVisible = true;
   }

   @Override
   public final void init() {
      super.init();
   }

   @Override
   public final Screen createScreen() {
      return Screen.create(midlet);
   }

   @Override
   public final Layer createLayer() {
      return new TextNodeFactory(new AddressResolver());
   }

   @Override
   public final Widget createRoot(GameApp app) {
      return new ConnectTask(app);
   }
}
