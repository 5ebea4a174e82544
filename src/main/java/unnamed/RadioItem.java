package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A check box or radio button item with a wrapped text label.
 */
public final class RadioItem extends Component {
    // Input
    public boolean checked = false;
    private Object text = null;

    private int alignment;

    // Style: 2 draws a check box, anything else a radio circle
    private int style = 1;

    // The box (square or circle) size
    private int boxSize;

    // Layout for wrapped text
    private Vector lines = new Vector();

    private int textAnchor;
    private Messages group;

    /**
     * Creates a check box or a radio button.
     */
    public RadioItem(Object text) {
        style = 2;
        this.text = text;
        this.alignment = 8;
        this.textAnchor = 4;
        updateLines();
        repaint();
    }

    protected final void relayout() {
        updateLines();
    }

    /**
     * Recomputes the item height from the wrapped lines, with never less than one font line, so a
     * single short label still gets a full row.
     */
    private void updateLines() {
        int rowHeight = 1;
        if (AppConfig.isTouchScreen()) {
            rowHeight = (font.getLineHeight() / 4);
        }

        int textHeight = WrappedLine.totalHeight(lines, rowHeight);
        int h = Math.max(font.getLineHeight(), textHeight);
        setPreferredSize(getWidth(), h);
    }

    public final void updateLayout() {
        // The box is capped at 16 pixels and kept 2 pixels below the line height; an odd result is
        // bumped to even, e.g. line height 15 gives 13, then 14.
        boxSize = Math.min(16, font.getLineHeight() - 2);
        if ((boxSize & 1) != 0) {
            boxSize++;
        }

        // Paragraph wrap to fit the available width...
        if (text.toString() != null && width > 0) {
            // The wrap width leaves room for the box plus a 4 pixel gap, so text never runs under
            // the box.
            lines = WrappedLine.wrapText(getFont(), text.toString(), width - (boxSize + 4), null);
        }
        // Height is only recomputed when the size changed, but a repaint is always requested.
        if (preferredDirty) {
            updateLines();
        }
        repaint();
    }

    public final void setFont(TextRenderer font) {
        super.setFont(font);

        if (!valid) {
            setPreferredSize(100, font.getLineHeight() + 4);
        }
    }

    private void attachGroup(Messages group, boolean selected) {
        this.checked = selected;
        this.group = group;
        repaint();
    }

    /**
     * Sets the checked state of the choice.
     */
    public final void setChecked(boolean checked) {
        // Inside a group only a false-to-true change does anything, so a selected radio can't be
        // unchecked by firing it again.
        if (group != null) {
            // Only change if were to be selected
            if (!this.checked && checked) {
                Messages group = this.group;
                // The previous selection is cleared before this item is recorded as selected,
                // which keeps at most one checked item per group.
                if (group.selectedItem != null) {
                    group.selectedItem.attachGroup(group, false);
                }
                group.selectedItem = this;
                group.selectedItem.attachGroup(group, true);
            }
        } else {
            this.checked = checked;
        }
        repaint();
    }

    // Fires when the button is selected through touch
    protected final boolean handlePointerRelease(TouchPoint point) {
        if (focusable) {
            setChecked(!checked);
            return true;
        }
        return false;
    }

    protected final boolean handleEvent(KeyEventData event) {
        // Only events without a command count: FIRE, or key code 32 or 10, toggle the
        // state.
        if (event.command == null
            && (event.gameAction == Canvas.FIRE
                || event.keyCode == 32
                || event.keyCode == 10)) {
            setChecked(!checked);
            return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g) {
        int textRight;
        int boxX;
        int boxDiam;
        int r;
        int i;
        int textLeft;

        // Draw text according to column placement.
        if (alignment == 8) {
            boxX = width - boxSize - 2;
            textRight = boxX - 2;
            textLeft = 2;
        } else {
            boxX = 2;
            textLeft = boxSize + 2 + 2;
            textRight = width - 2;
        }

        if (!focusable) {
            g.setColor(0xDCDCDC);
        }
        int textHeight = WrappedLine.totalHeight(lines, 1);

        // Center the text vertically also
        int textTop = (getHeight() - textHeight) / 2;

        WrappedLine.paintLines(g, lines, textLeft, textRight, textTop, textAnchor);

        if (style == 2) {
            // Draw the box
            int size = boxSize;
            boolean selected = checked;

            int y = (height / 2) - (boxSize / 2);
            GraphicsUtil.fillGradient(g, boxX, boxX + size, y, y + size, 0xFFFFFF, 0xBCBDC1);

            g.setColor(0);
            g.drawRect(boxX, y, size, size);

            // Check mark for the checked option...
            r = size / 10;
            boxDiam = size;
            // Round the size up to an even value
            if ((boxDiam & 1) != 0) {
                boxDiam++;
            }
            if (selected) {
                for (i = 0; i <= r; i++) {

                    // Both strokes meet at the point (x1, y1) and rise to the right and left
                    // quarter marks of the box.
                    int x1 = boxDiam / 2 - r;
                    int y1 = boxDiam - boxDiam / 4 - r;

                    int rise = boxX + size - boxDiam / 4 - (boxX + x1);

                    g.drawLine(boxX + x1, y + y1 - i, boxX + size - boxDiam / 4, y + y1 - rise - i);

                    rise = boxX + x1 - (boxX + boxDiam / 4);
                    g.drawLine(boxX + x1, y + y1 - i, boxX + boxDiam / 4, y + y1 - rise - i);
                }
            }
        } else {
            // Draw the circle
            int size = boxSize;
            boolean selected = checked;

            int y = (height / 2) - (boxSize / 2);
            // An odd size is rounded down so the inner circle (size-2) and the dot (size-6) stay
            // centered on whole pixels.
            if ((size & 1) != 0) {
                size--;
            }
            // Outer circle
            g.setColor(0xBCBDC1);
            g.fillArc(boxX, y, size, size, 0, 360);

            // Inner
            g.setColor(0xFFFFFF);
            g.fillArc(boxX + 1, y + 1, size - 2, size - 2, 0, 360);

            // Center
            if (selected) {
                g.setColor(0);
                g.fillArc(boxX + 3, y + 3, size - 6, size - 6, 0, 360);
            }
        }
    }
}
