/*
 * Shows an account's sign-in state as a row. It listens to the account and, on each change,
 * refreshes the badge, the display name, a subtitle combining name and status text, and a state
 * line. The row is marked active while the account is connecting. The badge action opens a popup
 * of five statuses, and the item action opens the identity screen for this account.
 */
package unnamed;

public final class SignInProgressScreen extends IconTextRow implements ChangeListener {
    private GameApp app;

    public SignInProgressScreen(Account account, GameApp app) {
        super(Resources.forContact(account), true, Resources.statusButton(PresenceStatus.offlineStatus), Resources.statusButton(PresenceStatus.offlineStatus));
        this.account = account;
        this.app = app;
        // The initial handle call with null data fills the labels before any account event
        // arrives.
        this.account.addListener(this);
        // Code -1 is ignored by handle; it only reads the account.
        handle(this.account, null, -1);
    }

    /**
     * Returning false marks the row as drawing no background of its own.
     */
    public final boolean hasBackground() {
        return false;
    }

    public final void refreshStatus() {
        setActive(false);
    }

    public final void handle(ChangeNotifier source, Object data, int code) {
        // The source must be an Account, or the cast throws.
        Account account = (Account) source;
        if (account.getStatus() == PresenceStatus.connectingStatus) {
            setActive(true);
        } else {
            setActive(false);
            // Badge images change only when not connecting, so the previous images stay shown
            // during a connection attempt.
            setBadgeImages(
                    Resources.statusButton(account.getStatus()),
                    Resources.pressedStatusButton(account.getStatus())
            );
        }
        setItemText(1, account.getDisplayName());
        // Example: name "home" and status "away" give "home - away"; with only one present, just
        // that one is shown; with neither, the subtitle is empty.
        StringBuffer subLabel = new StringBuffer();
        String name = account.getName();
        String subtitle = account.getStatusText();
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

        // While connecting, the state line reads reestablishing only when the account isUnset and
        // its state is 9, and signing in otherwise. At other times it shows the encoded status
        // text.
        if (account.getStatus() == PresenceStatus.connectingStatus) {
            if (account.isUnset()) {
                if (((SelectableItem) account).state == 9) {
                    setItemText(3, Messages.bundle.get("statusReestablishingConnection"));
                } else {
                    setItemText(3, Messages.bundle.get("homeSigningIn"));
                }
            } else {
                setItemText(3, Messages.bundle.get("homeSigningIn"));
            }
        } else {
            setItemText(3, Encoder.statusText(account.getStatus()));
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
        // The popup is 90% of the row height wide, placed midway in the space before the text.
        // Example: height 40 and textStart 100 give width 36 at x = 32.
        int popupWidth = (int) (getHeight() * 0.9D);
        list.layoutItems(getRoot(), this, (textStart - popupWidth) / 2, popupWidth);
        // The listener is attached after layout, and it gets both this row and the list.
        list.listener = new PopupActionListener(this, list);
        return super.onBadgeAction();
    }

    public final boolean onItemAction() {
        // The identity screen is set to this account before it is pushed, so it opens already
        // showing it.
        app.getIdentityScreen().showService(account);
        app.screen.push(app.getIdentityScreen());
        return true;
    }

    Account account;
}
