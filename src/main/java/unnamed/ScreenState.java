/*
 * A list row for one ChatRoom that shows its name, description and member-count text. It listens
 * to the room, so any change rewrites those texts. The badge action asks for confirmation through
 * a SyncListener. The item action puts the menu and groups commands on the GroupsListScreen and
 * selects the component mapped to this room. While the room has entries, an icon is drawn in a
 * bottom corner chosen by mirroring.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenState
extends IconTextRow
implements ChangeListener {

    private static Icon deleteBadge = Resources.deleteButton;
    private ChatRoom group;
    private boolean hasMembers;
    private Icon newMessageIcon;
    private GroupsListScreen groupsList;

    public ScreenState(final ChatRoom group, final GroupsListScreen groupsList) {
        super(Resources.contactableGroupIcon, true, ScreenState.deleteBadge, Resources.deleteButtonPressed);
        this.newMessageIcon = Resources.messageNewIcon;
        this.groupsList = groupsList;
        this.group = group;
        group.addListener(this);
        // Called once here so the texts are filled before the first change notification.
        this.handle(group, null, -1);
    }
    
    @Override
    public final void handle(final ChangeNotifier source, final Object data, final int code) {
        final ChatRoom group = (ChatRoom)source;
        this.setItemText(1, group.getName());
        this.setItemText(2, group.description);
        // A count of 1 uses the singular key; every other count, 0 included, uses the indexed
        // message.
        if (group.entries.size() == 1) {
            this.setItemText(3, Messages.bundle.get("groupOverviewNumMembers.1"));
        } else {
            this.setItemText(3, Messages.getIndexedMessage("groupOverviewNumMembers", group.entries.size()));
        }
        this.hasMembers = (this.group.entries.size() > 0);
        this.updateDisplay();
    }
    
    @Override
    public final boolean onBadgeAction() {
        final SyncListener syncListener = new SyncListener(this);
        Alerts.showWithListener(Messages.bundle.get("alertTitleLeaveGroup"), Messages.bundle.get("alertBodyLeaveGroup"), syncListener);
        return true;
    }

    @Override
    public final boolean onItemAction() {
        final GroupsListScreen screen = this.groupsList;
        screen.addCommand(Commands.menuCommand);
        screen.setDefaultCommand(Commands.groupsCommand);
        screen.selectItem((Component)screen.groupScreens.get(this.group));
        screen.updateDisplay();
        return true;
    }

    @Override
    protected final void paintContent(final Graphics graphics) {
        this.paintAll(graphics);
        if (this.hasMembers) {
            if (SessionHolder.current.mirrored) {
                // Anchor 36 is BOTTOM|LEFT and 40 is BOTTOM|RIGHT, so the icon sits 2 px from the
                // left or right edge on the bottom row.
                graphics.drawImage(this.newMessageIcon.getImage(), 2, super.height - 1, 36);
            } else {
                graphics.drawImage(this.newMessageIcon.getImage(), this.getWidth() - 2, super.height - 1, 40);
            }
        }
    }

    /**
     * Static accessor for the room behind a row.
     */
    static ChatRoom groupOf(final ScreenState row) {
        return row.group;
    }
}
