/*
 * A list of open chat sessions kept in step with a SessionRegistry. As a PageListener, it adds a
 * MessageItem when the registry opens a session and removes it when the session closes. As a
 * ChangeListener on each session, it refreshes on any change. refresh sums unread counts to choose
 * the default command and set the badge on the tab bar's second tab. A placeholder item with its
 * own layout shows whenever the list is empty.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class MessageOverviewForm extends Component implements ChangeListener, PageListener
{
    private SessionRegistry registry;
    private Hashtable items;
    private GameApp app;
    private boolean empty;
    private ImageTextItem emptyItem;
    public ValueHolder holder;
    
    public MessageOverviewForm(final GameApp app, final SessionRegistry registry) {
        super();
        this.items = new Hashtable();
        this.emptyItem = new ImageTextItem(Resources.noItemsImage, Messages.bundle.get("messageOverviewNoChatSessions"));
        registry.addListener(this);
        this.registry = registry;
        this.app = app;
        this.emptyItem.setColor(7, -1);
        // empty still holds its default false here, so setEmpty(true) really adds the placeholder.
        // refresh then sets the empty-state commands.
        this.setEmpty(true);
        this.refresh();
        this.setColor(7, 4144959);
    }
    
    /**
     * Layout and placeholder switch only on a real change, so repeated calls never add the
     * placeholder twice.
     */
    private void setEmpty(final boolean empty) {
        if (empty != this.empty) {
            if (empty) {
                this.setLayout(new FocusLayout((byte)0));
                this.addChildAt(this.emptyItem, -1);
            }
            else {
                this.setLayout(new CyclicLayout());
                this.removeChild(this.emptyItem);
            }
            this.empty = empty;
        }
    }
    
    public final void handle(final ChangeNotifier source, final Object data, final int code) {
        this.refresh();
    }
    
    private void refresh() {
        // Counts unread entries over every registry session, not only the listed items.
        final Enumeration elements = this.registry.sessions.elements();
        int unread = 0;
        while (elements.hasMoreElements()) {
            unread += ((NotificationList)elements.nextElement()).countUnread();
        }
        // The menu command is always added, and only the default changes. It is none when empty,
        // close-all when nothing is unread, and mark-read otherwise.
        if (this.empty) {
            this.addCommand(Commands.menuCommand);
            this.setDefaultCommand(null);
        }
        else if (unread == 0) {
            this.addCommand(Commands.menuCommand);
            this.setDefaultCommand(Commands.closeAllChatsCommand);
        }
        else {
            this.addCommand(Commands.menuCommand);
            this.setDefaultCommand(Commands.markReadCommand);
        }
        // holder is a public field not set in this class; while it is null, the badge is skipped.
        if (this.holder != null) {
            final TabBar tabBar = this.holder.value.tabBar;
            tabBar.badges[1] = unread > 0;
            tabBar.repaint();
        }
    }
    
    public final void onOpen(final Element element) {
        final NotificationList session;
        // Looks up the session without creating it. The registry creates a session before
        // notifying listeners, which is what the assertion expects.
        Assert.check((session = this.registry.getSession(element, false)) != null);
        if (session != null) {
            final MessageItem messageItem = new MessageItem(element, this.app, session);
            this.items.put(element, messageItem);
            session.addListener(this);
            // Turned non-empty before appending so the placeholder leaves before the first real
            // item arrives, and before the refresh so it picks the command of a listed chat.
            this.setEmpty(false);
            this.refresh();
            this.addChild(messageItem);
            this.updateLayout();
        }
    }
    
    public final void onClose(final Element element) {
        final MessageItem messageItem;
        // Unknown elements are ignored. The item is detached from its element and mailbox, and
        // this form from the mailbox, so later changes no longer reach them.
        if ((messageItem = (MessageItem)this.items.remove(element)) != null) {
            element.removeListener(messageItem);
            messageItem.mailbox.removeListener(messageItem);
            messageItem.mailbox.removeListener(this);
            this.removeChild(messageItem);
            // Checked after removal, so removing the last item brings back the placeholder.
            if (this.getChildCount() == 0) {
                this.setEmpty(true);
            }
            this.refresh();
            this.updateLayout();
        }
    }
}
