/*
 * Row with a location icon whose toggle badge and status line follow the location of the item
 * list. It registers on the list root, and each change notification reads the dispatcher's
 * location. From that it sets the badge images, the second text and its color and an optional
 * region line, then lays out and redraws. Tapping the badge enables location from the settings
 * page choice when none is set, and pauses polling when one is. Tapping the row opens that page.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LocationItem extends IconTextRow implements ChangeListener {
   private static Icon TOGGLE_ON = Resources.toggleOnButton;
   private static Icon TOGGLE_OFF = Resources.toggleOffButton;
   private GameApp app;
   private TextLine locationText;
   private boolean hasLocation;

   public LocationItem(GameApp app, ItemList itemList) {
      super(Resources.locationIcon, true, TOGGLE_ON, TOGGLE_ON);
      this.setColor(2, 0);
      this.setColor(6, 16777215);
      itemList.root.addListener(this);
      this.setItemColor(2, 16117767);
      this.app = app;
      this.setItemText(1, Messages.bundle.get("homeLocation"));
   }

   public final boolean hasBackground() {
      return false;
   }

   public final int getSecondaryLineCount() {
      return 1;
   }

   public final void handle(ChangeNotifier dispatcher, Object data, int code) {
      ContactInfo info;
      // Every notifier reaching this listener must be a SelectableItem; a null location is the
      // disabled state.
      if ((info = ((SelectableItem)dispatcher).location) != null) {
         this.hasLocation = true;
         this.setBadgeImages(TOGGLE_ON, TOGGLE_ON);
         this.locationText = buildLocationText(info);
         // While scanning, a manual location shows its own description in a different color. An
         // automatic one shows the recorded location if there is one, or else the scanning label.
         if (info.scanning) {
            if (info.isManual()) {
               this.locationText = buildLocationText(info);
               this.setItemText(2, info.describe());
               this.setItemColor(2, 13224393);
            } else {
               ContactInfo identity;
               if ((identity = AppContext.getInstance().getRecordedLocation()) != null) {
                  this.locationText = buildLocationText(identity);
                  this.setItemText(2, identity.describe());
                  this.setItemColor(2, 16117767);
               } else {
                  this.setItemText(2, Messages.bundle.get("locationScanning"));
                  this.setItemColor(2, 16117767);
               }
            }
         } else {
            this.setItemText(2, info.describe());
            this.setItemColor(2, 16117767);
         }
      } else {
         this.hasLocation = false;
         this.locationText = null;
         this.setBadgeImages(TOGGLE_OFF, TOGGLE_OFF);
         this.setItemText(2, Messages.bundle.get("locationDisabledMainLabel"));
         this.setItemColor(2, 16117767);
      }

      if (this.hasLocation) {
         this.setBadgeImages(TOGGLE_ON, TOGGLE_ON);
      } else {
         this.setBadgeImages(TOGGLE_OFF, TOGGLE_OFF);
      }

      // Layout runs before the redraw so that item 2 is sized around the current region text.
      this.layoutContents();
      this.updateDisplay();
   }

   private static TextLine buildLocationText(ContactInfo info) {
      TextLine line;
      // A null info, a null region and an empty region all give null. layoutContents passes that
      // on as width -1, and paintContent then skips the line.
      if (info != null && info.region != null && info.region.length() != 0) {
         line = new TextLine(info.region);
      } else {
         line = null;
      }

      return line;
   }

   protected final void layoutContents() {
      super.layoutContents();
      this.setItemPosition(1, this.textStart, this.textEnd - this.textStart);
      this.setItemLayout(2, this.textStart, this.textEnd - this.textStart, this.locationText == null ? -1 : this.locationText.getWidth(), true);
   }

   protected final void paintContent(Graphics g) {
      this.paintAll(g);
      if (this.locationText != null) {
         this.locationText.paint(g, this.getItem(2).length, this.middleItemY + Layout.spacing() / 2);
      }
   }

   public final boolean onBadgeAction() {
      AppContext context = AppContext.getInstance();
      // hasLocation comes from the last notification. With no location, the settings page's
      // checked radio chooses polling or a manual country and area; with neither radio checked,
      // nothing changes.
      if (!this.hasLocation) {
         LocationSettingsPage page;
         if ((page = this.app.getLocationPage()).autoRadio.checked) {
            // Only platform id 1 also starts the screen animation before enabling.
            if (1 == DeviceDetector.getProfile().device.platformId) {
               ScreenAnimator.start(20);
            }

            context.startPolling();
         } else if (page.manualRadio.checked) {
            if (1 == DeviceDetector.getProfile().device.platformId) {
               ScreenAnimator.start(20);
            }

            context.setManualLocation(page.getSelectedCountry(), page.getManualArea());
         }
      } else {
         context.pausePolling();
      }

      // The badge action is always reported as handled.
      return true;
   }

   public final boolean onItemAction() {
      this.app.screen.push(this.app.getLocationPage());
      return super.onItemAction();
   }
}
