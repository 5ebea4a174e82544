/*
 * A focusable bar inside a HistoryPanel that asks for older messages when pressed or fired.
 * requestOlder marks the owner as loading and uses the minValue of the first RangeItem among the
 * owner's content children, or the current time if there is none. It sends that value with the
 * owner's conversation to MediaManager.requestHistory. Neither input path starts a request while
 * owner.loading is set. The bar paints a focus highlight or a grey strip with light and dark
 * edges, with the arrow icon on top.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class Scrollbar
extends Component {

    private double olderThan;
    private Icon icon;
    private final HistoryPanel owner;

    private Scrollbar(final HistoryPanel owner, byte tag) {
        this.owner = owner;
        // Holds -1.0 until the first request.
        this.olderThan = -1.0;
        this.icon = Resources.messageHistoryArrow;
        // Height is the arrow icon's height plus 4.
        this.setPreferredSize(100, this.icon.getHeight() + 4);
    }

    @Override
    protected final boolean handlePointerPress(final TouchPoint point) {
        if (!this.owner.loading) {
            this.requestOlder();
        }
        // Returns true even while loading, so the press is consumed either way.
        return true;
    }

    @Override
    protected final boolean handleEvent(final KeyEventData event) {
        if (event.gameAction == Canvas.FIRE && !this.owner.loading) {
            // The key path sets the flag directly, and requestOlder then calls setLoading(true) as
            // well.
            this.owner.loading = true;
            this.requestOlder();
            return true;
        }
        return false;
    }
    
    private void requestOlder() {
        this.owner.setLoading(true);
        this.olderThan = System.currentTimeMillis();
        final Component[] children = this.owner.content.getChildren();
        for (int i = 0; i < children.length; ++i) {
            // Only the first RangeItem in child order is used; if none is found, the current time
            // stays as the limit.
            if (children[i] instanceof RangeItem) {
                this.olderThan = ((RangeItem)children[i]).minValue;
                break;
            }
        }
        // The chosen time goes to the media manager together with the owner's conversation.
        MediaManager.getInstance().requestHistory(this.olderThan, this.owner.conversation);
    }

    @Override
    protected final void paintContent(final Graphics graphics) {
        if (this.isFocused()) {
            graphics.setColor(0x547041);
            graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(0x83D03E);
            graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(Colors.accent);
            graphics.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
        } else {
            graphics.setColor(0x2C2C2C);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(Colors.highlight);
            graphics.drawLine(0, 0, this.getWidth(), 0);
            graphics.setColor(Colors.shadow);
            graphics.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);
        }
        // The arrow icon is centred.
        graphics.drawImage(this.icon.getImage(), this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }
    
    Scrollbar(final HistoryPanel owner) {
        this(owner, (byte) 0);
    }
}
