/*
 * Shows one conversation row that listens to both the conversation and its mailbox and rebuilds
 * itself on each notification. handle recomputes the unread-count label, the connection and status
 * icons, a preview of the latest message and its age, then relays out the row; paintContent draws
 * that state, and onItemAction opens the conversation through the navigator.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

public final class MessageItem extends IconTextRow implements ChangeListener {
  private String countText;
  private GameApp navigator;
  private Element conversation;
  NotificationList mailbox;
  private String preview;
  private int timeWidth;
  private String timeText;
  private boolean hasUnread;
  private Icon unreadIcon;
  private Icon attachmentIcon;

  public MessageItem(Element conversation, GameApp navigator, NotificationList mailbox) {
    super(Resources.contactablePcIcon);
    this.unreadIcon = Resources.messageNewIcon;

    this.conversation = conversation;
    this.mailbox = mailbox;
    this.conversation.addListener(this);

    this.fontSize = 1;
    this.init();

    mailbox.addListener(this);
    this.conversation.addListener(this);
    // Populates the texts immediately, rather than waiting for the first conversation or mailbox
    // notification.
    this.handle(conversation, null, -1);
    // navigator is set after the first handle call, which does not read it.
    this.navigator = navigator;

    this.setItemColor(3, 0xf5f007);
  }

  public final boolean onItemAction() {
    this.navigator.open(conversation);
    return true;
  }

  protected final void layoutContents() {
    super.layoutContents();
    this.setItemLayout(1, textStart, textEnd - textStart, this.timeWidth, false);
  }

  public final void handle(ChangeNotifier dispatcher, Object data, int code) {
    // Zero and one unread use fixed bundle keys; any other count, such as 5, goes through the
    // indexed message lookup.
    int unreadCount = mailbox.countUnread();
    switch (unreadCount) {
      case 0:
        this.countText = Messages.bundle.get("numUnreadMessagesDisplay.0");
        break;
      case 1:
        this.countText = Messages.bundle.get("numUnreadMessagesDisplay.1");
        break;
      default:
        this.countText = Messages.getIndexedMessage("numUnreadMessagesDisplay", unreadCount);
        break;
    }
    this.setIcon(ResourceIconMapper.resolveConnectionIcon(this.conversation));
    this.attachmentIcon = ResourceIconMapper.resolveStatusIcon(this.conversation);

    Callback lastMessage = mailbox.getLast();
    // Preview and time are reset on each call, so with no last message both stay empty while the
    // time width and layout keep their old values.
    this.preview = "";
    this.timeText = "";

    if (lastMessage != null) {
      // Media type 1 is decoded as UTF-8 text, falling back to the platform default charset; types
      // 3 and 2 show fixed labels and other types show nothing.
      if (lastMessage.mediaType == 1) {
        try {
          this.preview = new String(lastMessage.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
          this.preview = new String(lastMessage.data);
        }
      } else if (lastMessage.mediaType == 3) {
        this.preview = Messages.bundle.get("msgVoiceMessage");
      } else if (lastMessage.mediaType == 2) {
        this.preview = Messages.bundle.get("msgImageMessage");
      } else {
        this.preview = "";
      }
      Callback latest = mailbox.getLast();
      if (latest != null) {
        long sentTime = (long) latest.timestamp;
        long nowMs = System.currentTimeMillis();

        this.timeText = Encoder.formatTime(sentTime);
        long age = nowMs - sentTime;
        // Negative ages from future timestamps clamp to 0. Only an age over one day (86,400,000
        // ms) replaces the formatted time: 200,000,000 ms gives 2 days and the indexed label,
        // while exactly one day keeps the time.
        if ((age = Math.max(0, age)) > (1000 * 60 * 60 * 24)) {
          int agoDays = (int) (age / (1000 * 60 * 60 * 24));
          if (agoDays == 1) {
            this.timeText = Messages.bundle.get("messageOverviewNumDaysAgo.1");
          } else {
            this.timeText = Messages.getIndexedMessage("messageOverviewNumDaysAgo", agoDays);
          }
        }
        // The width includes 3 px beyond the measured text and is applied by the layoutContents
        // call below.
        this.timeWidth = this.font.measureWidth(this.timeText) + 3;
      } else {
        this.timeWidth = 0;
      }

      this.layoutContents();
    }
    this.hasUnread = (mailbox.countUnread() > 0);

    this.setItemText(1, conversation.getName());
    this.setItemText(2, preview);
    this.setItemText(3, countText);

    this.updateLayout();
  }

  protected final void paintContent(Graphics g) {
    this.paintAll(g);

    g.setColor(0xffffff);

    this.font.drawText(g, this.timeText, this.getItem(1).length, this.topItemY, Graphics.TOP | Graphics.LEFT);

    if (this.hasUnread) {
      // The unread icon sits at the bottom left when the session flag is enabled and at the bottom
      // right otherwise.
      if (SessionHolder.current.enabled) {
        g.drawImage(this.unreadIcon.getImage(), 2, this.height - 1, Graphics.BOTTOM | Graphics.LEFT);
      } else {
        g.drawImage(this.unreadIcon.getImage(), this.getWidth() - 2, this.height - 1, Graphics.BOTTOM | Graphics.RIGHT);
      }
    }
    if (this.attachmentIcon != null) {
      g.drawImage(
          this.attachmentIcon.getImage(),
          this.panelX + this.panelWidth + 2,
          1,
          Graphics.TOP | Graphics.RIGHT);
    }
  }
}
