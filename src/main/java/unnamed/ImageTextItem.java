package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An image centred over a short wrapped text, for instance the placeholder a list shows while it
 * is empty. It never takes focus.
 */
public final class ImageTextItem extends Component {
    private final Icon image;
    private final String text;
    private Vector lines = new Vector();

    public ImageTextItem(Icon image, String text) {
        this.image = image;
        this.text = text;
        this.setColor(6, 0xFFFFFF);
        this.setSelectable(false);
        this.setFocusable(false);
        this.relayout();
    }

    /** The text is wrapped again whenever the width changes. */
    protected final void layoutContents() {
        // Skipped while the width is 4 px or less, where the wrap width would be zero or negative;
        // the previous lines are kept.
        if (this.text != null && this.width > 4) {
            this.lines = WrappedLine.wrapText(this.font, this.text, this.width - 4, null);
        }
        this.relayout();
    }

    /** Preferred size: the image, 4 px, then the text lines, with 3 px around. */
    protected final void relayout() {
        // The width is that of the whole text on one line, so the item asks for enough room not to
        // wrap.
        int w = Math.max(this.image.getWidth(), this.text == null ? 0 : this.font.measureWidth(this.text));
        // At least one line height is reserved, even before the first wrap has filled the lines.
        int h = this.image.getHeight() + 4 + Math.max(this.font.getLineHeight(), WrappedLine.totalHeight(this.lines, 1));
        this.setPreferredSize(w + 6, h + 6);
    }

    protected final void paintContent(Graphics g) {
        int textHeight = this.text == null ? 0 : WrappedLine.totalHeight(this.lines, 1);
        int imageHeight = this.image.getHeight();
        // Centres image, gap and text together: height 100, image 40 and text 30 give y = (100 -
        // 74) / 2 = 13.
        int y = (this.height - (imageHeight + 4 + textHeight)) / 2;
        if (this.image.getImage() != null) {
            g.drawImage(this.image.getImage(), this.width / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
        if (this.text != null) {
            g.setColor(0xFFFFFF);
            // The 2 px margins on each side match the width - 4 used for wrapping.
            WrappedLine.paintLines(g, this.lines, 2, this.width - 2, y + imageHeight + 4, Graphics.HCENTER);
        }
    }
}
