/*
 * A focusable row in a SelectionList pop-up. When activated by a key or a pointer release, it
 * writes its own child index into the owner's selectedIndex, dismisses the owner with 1 and
 * switches the host to layer 0. It paints its label as scrolling text, white when selectable and
 * grey when not. While focused it draws a green highlight behind the text.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CheckBox
extends Component {

    private final SelectionList owner;
    
    private Object label;
    
    public CheckBox(SelectionList owner, Object label) {
        this.owner = owner;
        // Preferred height is twice the line height plus 3, so a line height of 14 gives 34.
        setPreferredSize(100, (font.getLineHeight() + 3) << 1);
        
        setColor(2, -1);
        setFocusable(true);
        
        this.label = label;
    }

    /**
     * Searches the parent's children by reference, up to getChildCount. It returns -1 if this box
     * is not found, and that value would then be stored as selectedIndex.
     */
    private int indexInParent() {
        Component[] children = this.parent.getChildren();
        for (int i = 0; i < this.parent.getChildCount(); ++i) {
            if (children[i] == this) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected final boolean handleEvent(KeyEventData event) {
        // FIRE or key code 32 or 10 counts as activation, the same test CollapsiblePanel
        // uses.
        if (event.gameAction == Canvas.FIRE || event.keyCode == 32 || event.keyCode == 10) {
            // The index is stored before the owner is dismissed, so the listener already sees the new
            // selection.
            this.owner.selectedIndex = this.indexInParent();
            this.owner.dismiss(1);
            this.owner.host.selectLayer(0);
            return true;
        }
        return false;
    }
    
    @Override
    protected final boolean handlePointerRelease(TouchPoint point) {
        // Pointer release is ignored when not selectable, but key activation does not check this
        // flag.
        if (!this.selectable) {
            return false;
        }
        this.owner.selectedIndex = this.indexInParent();
        this.owner.dismiss(1);
        this.owner.host.selectLayer(0);
        return true;
    }

    @Override
    protected final void paintContent(Graphics graphics) {
        if (this.isSelectableState()) {
            graphics.setColor(0xFFFFFF);
        } else {
            graphics.setColor(0xCCCCCC);
        }
        // The label is centred vertically (height/2 - lineHeight/2) and scrolls between x 3 and
        // width - 3.
        ScrollManager.drawScrollingText(this, graphics, this.label.toString(), font, 3, this.getWidth() - 3, this.height / 2 - font.getLineHeight() / 2);
    }

    @Override
    protected final void paintBackground(Graphics graphics) {
        super.paintBackground(graphics);
        // Highlight is drawn only for the focus leaf, and only when it is selected or the screen
        // is not touch-only.
        if (this.isFocused() && (this.isPressed() || !AppConfig.isTouchOnly())) {
            // The fill stops one pixel short of each edge, and the second rectangle at (1,1) makes
            // a two-pixel frame.
            graphics.setColor(0x547041);
            graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(0x83D03E);
            graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(Colors.accent);
            graphics.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
            graphics.setColor(0xFFFFFF);
        }
    }

}
