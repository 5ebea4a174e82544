/*
 * Home page with two expanded collapsible sections, an overview list and a services list, kept in
 * step with an ItemList through ChangeListener callbacks. The overview shows the main account's
 * sign-in row and a location item. The services list shows one sign-in row per service account, or
 * an icon and label placeholder when there are none. handle adds a row on event 1, removes one on
 * event 2 and resets to the placeholder on event 3.
 */
package unnamed;

public final class HomeScreen extends Component implements ChangeListener {
    /**
     * The account whose row sits in the overview; it is set from itemList.root or from an unset
     * account added later.
     */
    private SelectableItem mainAccount;
    private SortedDisplayList overviewList = new SortedDisplayList();
    private SortedDisplayList servicesList = new SortedDisplayList();
    public GameApp navigator;
    public boolean loaded;
    private TextLabel noServicesLabel = new TextLabel(Messages.bundle.get("servicesOverviewNoServices"), 1, true);
    private IconItem noServicesIcon = new IconItem(Resources.noServicesImage);

    public HomeScreen(GameApp navigator, ItemList itemList) {
        setPadding(0, 0);
        setColor(7, 4144959);
        // Listens before the initial handle call, so later additions and removals reach this page.
        itemList.addListener(this);
        this.servicesList.updateLayout();
        this.overviewList.updateLayout();
        this.noServicesLabel.setColor(7, -1);
        this.noServicesLabel.setColor(6, 4276545);
        this.noServicesIcon.setColor(7, -1);
        this.navigator = navigator;
        MenuItemView overviewMenuItem = new MenuItemView(Messages.bundle.get("homeOverview"));
        CollapsiblePanel overviewPanel;
        (overviewPanel = new CollapsiblePanel(overviewMenuItem, this.overviewList)).setColor(7, -1);
        overviewPanel.expand();
        MenuItemView servicesMenuItem = new MenuItemView(Messages.bundle.get("homeServices"));
        CollapsiblePanel servicesPanel;
        (servicesPanel = new CollapsiblePanel(servicesMenuItem, this.servicesList)).setColor(7, -1);
        servicesPanel.expand();
        addChild(overviewPanel);
        addChild(servicesPanel);
        // Without a root account, the overview starts empty.
        if (itemList.root != null) {
            this.mainAccount = itemList.root;
            this.overviewList.addChild(new SignInProgressScreen(this.mainAccount, navigator));
            this.overviewList.addChild(new LocationItem(navigator, itemList));
            this.overviewList.relayout();
        }

        AppContext.register(new Holder(this));
        // Starts with the empty-services icon and label shown.
        this.setServicesVisible(true);
        // Apply initial fetch state
        this.handle(itemList, null, -1);
    }

    /**
     * Showing the placeholder clears the list first, so any service rows go with it. Hiding it
     * removes only the icon and label and drops the padding.
     */
    private void setServicesVisible(boolean show) {
        if (show) {
            this.servicesList.setPadding(0, 3);
            this.servicesList.clear();
            this.noServicesIcon.setRetained(true);
            this.servicesList.addChild(this.noServicesIcon);
            this.servicesList.addChild(this.noServicesLabel);
        } else {
            this.servicesList.setPadding(0, 0);
            this.noServicesIcon.setRetained(false);
            this.servicesList.removeChild(this.noServicesIcon);
            this.servicesList.removeChild(this.noServicesLabel);
        }

    }

    /**
     * Event -1, as sent from the constructor, matches no branch and only relayouts and repaints.
     */
    public final void handle(ChangeNotifier dispatcher, Object data, int event) {
        ItemList list = (ItemList) dispatcher;
        int i;
        Component[] items;
        if (event == 1) {
            Account contact = (Account) data;
            // An unset account other than the root becomes the new main account with its row in
            // the overview; any other account gets a service row, and the placeholder is hidden
            // first.
            SelectableItem prev = list.root;
            // isUnset is called before the null check, so a null contact throws here.
            if (contact.isUnset() && contact != null && contact != prev) {
                this.mainAccount = (SelectableItem) contact;
                SignInProgressScreen progress = new SignInProgressScreen(contact, this.navigator);
                this.overviewList.addChild(progress);
                this.overviewList.relayout();
            } else {
                this.setServicesVisible(false);
                SignInProgressScreen servicesItem =
                        new SignInProgressScreen(contact, this.navigator);
                this.servicesList.addChild(servicesItem);
                this.servicesList.updateLayout();
            }
        } else if (event == 2) {
            Account contact = (Account) data;
            SignInProgressScreen progress;
            items = this.servicesList.getChildren();
            for (i = 0; i < items.length; ++i) {
                // The placeholder's icon and label are no service rows.
                if (items[i] instanceof SignInProgressScreen && (progress = (SignInProgressScreen)items[i]).account == contact) {
                    this.servicesList.removeChild(progress);
                    break;
                }
            }

            // Shows the placeholder again once the last service is gone, or keeps it if shown.
            this.setServicesVisible(this.servicesList.getChildCount() == 0 || this.servicesList.contains(this.noServicesIcon));
            this.servicesList.updateLayout();
        } else if (event == 3) {
            this.servicesList.clear();
            this.setServicesVisible(true);
            this.servicesList.relayout();
        }

        this.relayout();
        this.repaint();
    }
}
