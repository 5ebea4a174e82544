package unnamed;

/**
 * List row showing one account's presence; it registers itself as listener on that account and
 * redraws on every event.
 */
public final class SignInProgressScreen extends IconTextRow implements ResultHandler2 {
    private GameApp owner;

    public SignInProgressScreen(Account connection, GameApp owner) {
        super(Resources.forContact(connection), true, Resources.statusButton(PresenceStatus.offlineStatus), Resources.statusButton(PresenceStatus.offlineStatus));
        this.connection = connection;
        this.owner = owner;
        // The initial handle call with a null widget fills the labels before any account event
        // arrives.
        this.connection.addListener(this);
        // Status argument -1 is ignored by handle; it only reads the account.
        handle(this.connection, null, -1);
    }

    public final boolean hasBackground() {
        return false;
    }

    public final void refreshStatus() {
        setActive(false);
    }

    public final void handle(EventDispatcher2 ui, Object widget, int status) {
        Account connection = (Account) ui;
        if (connection.getStatus() == PresenceStatus.connectingStatus) {
            setActive(true);
        } else {
            setActive(false);
            // While connecting the row shows an activity indicator instead of status badges, so
            // badges change only in the other states.
            setBadgeImages(
                    Resources.statusButton(connection.getStatus()),
                    Resources.pressedStatusButton(connection.getStatus())
            );
        }
        setItemText(1, connection.getDisplayName());
        // Joins name and subtitle with " - " only when both are present; either alone appears
        // bare, and both null gives an empty line.
        StringBuffer subLabel = new StringBuffer();
        String name = connection.getName();
        String subtitle = connection.getStatusText();
        if (name != null) {
            subLabel.append(name);
            if (subtitle != null) {
                subLabel.append(" - ");
            }
        }
        if (subtitle != null) {
            subLabel.append(subtitle);
        }

        setItemText(2, subLabel.toString());

        if (connection.getStatus() == PresenceStatus.connectingStatus) {
            if (connection.isUnset()) {
                // State 9 on a reconnecting account selects the re-establishing text; every other
                // connecting case shows the plain signing-in text.
                if (((SelectableItem) connection).index == 9) {
                    setItemText(3, Messages.bundle.get("statusReestablishingConnection"));
                } else {
                    setItemText(3, Messages.bundle.get("homeSigningIn"));
                }
            } else {
                setItemText(3, Messages.bundle.get("homeSigningIn"));
            }
        } else {
            setItemText(3, Encoder.statusText(connection.getStatus()));
        }
        updateLayout();
    }

    public final boolean onBadgeAction() {
        OnlineStatus[] statuses = {
                new OnlineStatus(PresenceStatus.onlineStatus),
                new OnlineStatus(PresenceStatus.awayStatus),
                new OnlineStatus(PresenceStatus.busyStatus),
                new OnlineStatus(PresenceStatus.invisibleStatus),
                new OnlineStatus(PresenceStatus.offlineStatus)
        };
        SelectionList list = new SelectionList(statuses);
        // Popup width is 90% of the row height, e.g. height 40 gives 36.
        int popupWidth = (int) (getHeight() * 0.9D);
        list.layoutItems(getRoot(), this, (textStart - popupWidth) / 2, popupWidth);
        list.listener = new PopupActionListener(this, list);
        return super.onBadgeAction();
    }

    public final boolean onItemAction() {
        GameApp app = owner;
        // Connecting before showing the session screen lets that screen open with the attempt
        // already started.
        app.getSession().showService(connection);
        app.screen.push(app.getSession());
        return true;
    }

    Account connection;
}
