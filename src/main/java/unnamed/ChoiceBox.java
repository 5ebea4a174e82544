/*
 * Drop-down field that paints its title on the top line and the selected item below. FIRE, Enter,
 * space or a pointer release opens a SelectionList popup over the root. The popup is built once
 * and then reused, and syncSelection copies its selected index back into selectedIndex. selectItem
 * and setSelectedIndex change the choice from code and repaint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ChoiceBox extends Component implements IndexSelectionListener {
    /**
     * Must stay within items, since paintContent and getSelectedItem index items with it directly.
     */
    int selectedIndex;
    public SelectionList popup;
    public DialogResultListener listener;
    private String title;
    public Object[] items;
    /**
     * Passed to the popup when it is first built; the constructors leave it null.
     */
    public boolean[] itemEnabled;

    /**
     * Empty, as is onItemHighlighted below.
     */
    public final void onItemSelected(int index) {
    }

    public final void onItemHighlighted(int index) {
    }

    public ChoiceBox(String title, Object[] items) {
        this(title, items, 0);
    }

    public ChoiceBox(String title, Object[] items, int selectedIndex) {
        this.title = title;
        this.items = items;
        this.selectedIndex = selectedIndex;
        setColor(2, 0);
        setColor(6, 16777215);
        // Height fits two text lines, title and selected item, plus 9 pixels; preferred width is
        // 100.
        setPreferredSize(100, (font.getLineHeight() << 1) + 9);
    }

    /**
     * Opens the popup on FIRE, or on key code 32 or 10.
     */
    protected final boolean handleEvent(KeyEventData keyEvent) {
        // 32 = space key
        // 10 = enter key
        if (keyEvent.gameAction == Canvas.FIRE || keyEvent.keyCode == 32 || keyEvent.keyCode == 10) {
            openPopup();
            return true;
        }
        return false;
    }

    protected final boolean handlePointerRelease(TouchPoint point) {
        if (isPressed()) {
            openPopup();
            return true;
        }
        return false;
    }

    protected final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        if (isFocused()) {
            graphics.setColor(5533761);
            // When focused, a fill and two nested borders are drawn; the outer border after this
            // block is drawn in every state.
            graphics.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
            graphics.setColor(8638526);
            graphics.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            graphics.setColor(Colors.accent);
            graphics.drawRect(1, 1, getWidth() - 3, getHeight() - 3);
            graphics.setColor(16777215);
        }
        graphics.setColor(0);
        graphics.drawRect(0, 0, width - 1, height - 1);
    }

    protected final void paintContent(Graphics graphics) {
        graphics.setColor(16777215);
        GraphicsUtil.drawEllipsized(graphics, font,
                title,
                3,
                getWidth() - 3,
                3, Graphics.TOP, true);
        graphics.setColor(16117767);
        GraphicsUtil.drawEllipsized(graphics, font,
                items[selectedIndex].toString(),
                3,
                getWidth() - 3,
                getHeight() / 2 + 3, Graphics.TOP, true);
    }

    public final void openPopup() {
        getRoot().addListener(this);
        // Built only on the first open, so later opens reuse its items, enable flags and selection
        // from then.
        if (popup == null) {
            popup = new SelectionList(items, itemEnabled, selectedIndex);
        }
        // The callback is attached again on every open.
        popup.listener = new ForwardingCallback(this);
        // The popup is 90% of this box's width and centred: width 200 gives popupWidth 180 and an
        // offset of 10.
        int popupWidth = (int) ((double) getWidth() * 0.9D);
        popup.layoutItems(getRoot(), this, (width - popupWidth) / 2, popupWidth);
    }

    protected final void syncSelection() {
        if (popup != null) {
            selectedIndex = popup.selectedIndex;
        }
    }

    public final void selectItem(Object item) {
        // The first equal item wins, compared with equals; if none matches, the selection is left
        // as is.
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(item)) {
                setSelectedIndex(i);
                return;
            }
        }
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        repaint();
    }

    public final Object getSelectedItem() {
        return items[selectedIndex];
    }
}
