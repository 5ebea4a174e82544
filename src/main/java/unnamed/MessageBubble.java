/*
 * A focusable chat row for one Callback message: a sender-name header, then a decoded thumbnail or
 * wrapped body text, plus a status text or progress bar. The constructor picks the body text by
 * mediaType, formats the age, subscribes to the message's state and progress callbacks, then
 * applies the current state. onStateChanged swaps the status or body text and may start an image
 * decode, and onProgressChanged moves the bar. Plain activation plays a voice message or opens the
 * capture page with the image data.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class MessageBubble
extends Component
implements SelectionListener, EventListener {

    int thumbWidth;
    int thumbHeight;
    private Callback message;
    private String statusText;
    private String timeText;
    private String bodyText;
    private Vector lines;
    private int lineHeight;
    /**
     * While non-null, this image is drawn instead of the wrapped lines.
     */
    Icon thumbnail;
    private int progressWidth;
    /**
     * A value of -1 hides the progress bar; every state change resets it to -1.
     */
    private int progress;
    private int progressFill;
    private int progressX;
    private int statusWidth;
    private String senderName;
    private boolean compactLines;
    private final RangeItem block;

    public MessageBubble(final RangeItem block, final Callback message) {
        this.thumbWidth = 60;
        this.thumbHeight = 60;
        // The bar is as wide as the "receiving" label, so switching between the two keeps the
        // layout steady.
        this.progressWidth = this.font.measureWidth(Messages.bundle.get("msgVoiceReceiving"));
        this.progress = -1;
        this.block = block;
        message.addListener(this);
        this.message = message;
        this.setFocusable(true);
        // Type 0 shows a formatted message naming contentType, 3 and 2 show fixed labels, and 1
        // shows the message text. An image starts decoding right away only if it is outgoing or
        // already in state 2.
        if (message.mediaType == 0) {
            this.bodyText = Messages.formatMessage("msgUnableToPlayTypeConcat", message.contentType, null);
        } else if (message.mediaType == 3) {
            this.bodyText = Messages.bundle.get("msgVoiceMessage");
        } else if (message.mediaType == 2) {
            this.bodyText = Messages.bundle.get("msgImageMessage");
            if (message.isOutgoing() || message.state == 2) {
                this.loadImageAsync(message.data);
            }
        } else if (message.mediaType == 1) {
            this.bodyText = message.getText();
        }
        // Chooses the line spacing passed to paintLines: 4 when true, 8 otherwise.
        this.compactLines = StringUtil.isLeftToRight(Prefs.getDisplayLanguage(), this.bodyText);
        this.senderName = block.styleModel.getName();
        final long timestamp = (long) message.timestamp;
        // A timestamp in the future gives an age of 0, not a negative one.
        final long age = Math.max(0L, System.currentTimeMillis() - timestamp);
        this.timeText = Encoder.formatTime((long) message.timestamp);
        // older than one day: show the number of days instead of the time
        if (age > 86400000L) {
            final int days;
            if ((days = (int)(age / 86400000L)) == 1) {
                this.timeText = Messages.bundle.get("messageOverviewNumDaysAgo.1");
            } else {
                this.timeText = Messages.getIndexedMessage("messageOverviewNumDaysAgo", days);
            }
        }
        // Must run after timeText is set, so that a message already in state 2 shows its time.
        this.onStateChanged(message, message.state);
        this.lineHeight = this.font.getLineHeight() + 4;
        // A provisional two-line height, replaced by layoutLines once the width is known.
        this.setPreferredSize(100, this.font.getLineHeight() << 1);
        this.addListener((EventListener)this);
    }

    private void loadImageAsync(final byte[] bytes) {
        // Decoding runs on its own thread so the constructor and callbacks return at once.
        new ImageDecodeThread(this, bytes).start();
    }

    private void setStatusText(final String statusText) {
        this.statusText = statusText;
        // A null status gives a width of 0, so the name can use that space.
        this.statusWidth = ((this.statusText != null) ? this.font.measureWidth(this.statusText) : 0);
        this.updateProgressX();
    }

    @Override
    public final void onStateChanged(final Callback callback, final int state) {
        this.progress = -1;
        switch (state) {
            case 0:
                this.setStatusText(Messages.bundle.get("msgSending"));
                break;
            case 1:
                this.setStatusText(Messages.bundle.get("msgReceiving"));
                break;
            // An incoming image starts decoding only when it reaches state 2; the status then
            // shows the time.
            case 2:
                if (callback.isIncoming() && callback.mediaType == 2) {
                    this.loadImageAsync(this.message.data);
                }
                this.setStatusText(this.timeText);
                break;
            case 3:
                this.setStatusText(Messages.bundle.get("msgCapturing"));
                break;
            case 4:
                this.setStatusText(Messages.bundle.get("msgFailed"));
                break;
            case 5:
                // States 5 and 7 replace the body text and re-wrap it instead of changing the
                // status.
                this.bodyText = Messages.bundle.get("msgUnableToPlay");
                this.layoutLines();
                break;
            case 6:
                this.setStatusText(Messages.bundle.get("msgDecoding"));
                break;
            case 7:
                // Turning the message into type 1 makes later activation do nothing and makes
                // layout use text lines.
                this.message.mediaType = 1;
                if (this.message.isIncoming()) {
                    this.bodyText = Messages.formatMessage("msgNoMemoryToStore", "http://www.messenger.example", null);
                    this.layoutLines();
                    break;
                }
                this.bodyText = Messages.bundle.get("msgAudioEncodeFailed");
                this.layoutLines();
                break;
            default:
                break;
        }
        this.updateDisplay();
    }

    @Override
    public final void onProgressChanged(final int value) {
        this.progress = value;
        final int fill;
        // fill = progress * (progressWidth - 4) / 100, so a width of 84 at 50 gives 40. The row
        // repaints only when this pixel count changes.
        if ((fill = this.progress * (this.progressWidth - 4) / 100) != this.progressFill) {
            this.progressFill = fill;
            this.updateDisplay();
        }
    }
    
    private void updateProgressX() {
        if (SessionHolder.current.mirrored) {
            // When mirrored, the status sits against the right edge: x = width - statusWidth - 3.
            this.progressX = this.getWidth() - (this.statusWidth + 3);
            return;
        }
        this.progressX = 3;
    }
    
    final void layoutLines() {
        // Text wraps to width - 6. While the width is still 0, the preferred size is left
        // unchanged.
        this.lines = WrappedLine.wrapText(this.font, this.bodyText, this.getWidth() - 6, this.block.emoticons);
        if (this.getWidth() > 0) {
            if (this.message.mediaType == 2) {
                // An image takes 6 + thumbHeight + one header line. Text takes 6 + (lines + 1) *
                // lineHeight, so 3 lines at 18 give 78.
                this.setPreferredSize(100, 6 + this.thumbHeight + this.lineHeight);
                return;
            }
            this.setPreferredSize(100, 6 + (1 + this.lines.size()) * this.lineHeight);
        }
    }

    @Override
    protected final void layoutContents() {
        // Both the wrapping and the status position depend on the width, so both are redone
        // together.
        this.layoutLines();
        this.updateProgressX();
    }

    @Override
    protected final void paintBackground(final Graphics graphics) {
        super.paintBackground(graphics);
        // The whole row is filled with the block's textColor before any focus highlight is drawn
        // over it.
        graphics.setColor(this.block.textColor);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.isFocused()) {
            graphics.setColor(0x547041);
            graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(0x83D03E);
            graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(Colors.accent);
            graphics.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
            graphics.setColor(0xFFFFFF);
        }
    }

    @Override
    public final void onCommand(final SelectionEvent event) {
        // Only plain activation is handled here; events that carry a command are ignored.
        if (event.command != null) {
            return;
        }
        if (this.message.mediaType == 3) {
            AudioNotifier.playAudio(this.message.contentType, this.message.data);
            return;
        }
        if (this.message.mediaType == 2) {
            // The image data is handed to the capture page before it is pushed, so the page opens
            // already showing it.
            final GameApp app = this.block.owner;
            app.getCapturePage().onData(this.message.data, this.message.contentType);
            app.screen.push(app.getCapturePage());
        }
    }

    @Override
    protected final void paintContent(final Graphics graphics) {
        // The block's backgroundColor is used as the colour for the text.
        graphics.setColor(this.block.backgroundColor);
        if (SessionHolder.current.mirrored) {
            // When mirrored, the name ends before the right-hand status area.
            ScrollManager.drawScrollingText(this, graphics, this.senderName, this.font, 3, this.getWidth() - this.statusWidth - 3, 3);
        } else {
            // Otherwise the name starts 4 px after the status, at 3 + statusWidth + 4.
            final int left = this.progressX + this.statusWidth + 4;
            ScrollManager.drawScrollingText(this, graphics, this.senderName, this.font, left, this.getWidth() - 3, 3);
        }
        if (this.thumbnail != null) {
            // Centres the thumbnail in the area below the header line.
            graphics.drawImage(this.thumbnail.getImage(), super.width / 2, this.lineHeight + (super.height - this.lineHeight) / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            // Body lines start below the header line.
            WrappedLine.paintLines(graphics, this.lines, 3, this.getWidth() - 3, 3 + this.lineHeight, this.compactLines ? 4 : 8);
        }
        // -1 means no progress, so the status text is drawn instead.
        if (this.progress == -1) {
            this.font.drawText(graphics, this.statusText, this.progressX, 3, Graphics.TOP | Graphics.LEFT);
            return;
        }
        final int progressWidth = this.progressWidth;
        graphics.setColor(0xFFFFFF);
        // The bar is 7 px tall and outlined in black; the fill starts 2 px in, at y 5, and is 4 px
        // tall.
        graphics.fillRect(this.progressX, 3, progressWidth, 7);
        graphics.setColor(0);
        graphics.drawRect(this.progressX, 3, progressWidth, 7);
        graphics.fillRect(this.progressX + 2, 5, this.progressFill, 4);
    }
    
}
