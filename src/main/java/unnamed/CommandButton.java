/*
 * A focusable button with an icon at one edge and one or two lines of scrolling text. The pressed
 * image shows while a pointer press started over the icon's box. Three factories pick the icons:
 * create uses the delete pair, createSecondary uses the location icon for both states, and
 * createAccountInfo uses the question pair with a single localised label. Pointer drags recompute
 * the pressed state, while key repeat, cancel and release clear it. paintContent places the icon
 * and text according to SessionHolder.current.mirrored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CommandButton
extends Component {
    
    /**
     * These static fields are filled when the class loads, from Resources and
     * SessionHolder.current, so both must be ready before the first button is made.
     */
    private static Icon deleteIcon = Resources.deleteButton;
    private static Icon locationIcon = Resources.locationButton;
    private Icon normalIcon;
    private Icon pressedIcon;
    private boolean singleLine;
    /**
     * The first line is drawn in font 1 and the second line in font 0.
     */
    private static TextRenderer labelFont = SessionHolder.current.getFont(1);
    private static TextRenderer subLabelFont = SessionHolder.current.getFont(0);
    private String line1;
    private String line2;
    
    private boolean pressed;
    
    public static CommandButton create(final String line1, final String line2) {
        return new CommandButton(deleteIcon, Resources.deleteButtonPressed, line1, line2);
    }
    
    public static CommandButton createSecondary(final String line1, final String line2) {
        // Because the same icon serves both states, this button shows no visual change when
        // pressed.
        return new CommandButton(locationIcon, locationIcon, line1, line2);
    }
    
    public static CommandButton createAccountInfo() {
        return new CommandButton(Resources.questionButton, Resources.questionButtonPressed, Messages.bundle.get("createAccountInfoButtonLabel"));
    }
    
    private CommandButton(final Icon normalIcon, final Icon pressedIcon, final String label) {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;

        this.setColor(2, 0x00000000);
        this.setColor(6, 0x00FFFFFF);
        // Height is two line heights plus 9, so a line height of 14 gives 37.
        this.setPreferredSize(100, (font.getLineHeight() << 1) + 9);
        this.setFocusable(true);
        // In single-line mode only line1 is drawn, centred vertically, and line2 stays null.
        this.singleLine = true;
        this.setLabels(label, null);
    }
    
    private CommandButton(final Icon normalIcon, final Icon pressedIcon, final String line1, final String line2) {
        this.normalIcon = normalIcon;
        this.pressedIcon = pressedIcon;
        this.setColor(2, 0x00000000);
        this.setColor(6, 0x00FFFFFF);
        this.setPreferredSize(100, (font.getLineHeight() << 1) + 9);
        this.setFocusable(true);
        this.setLabels(line1, line2);
    }

    private boolean hitTest(final TouchPoint point) {
        // The hit box is icon-sized, with its right edge 3 px inside the button's right edge,
        // centred vertically. For a 100x40 button with a 20x20 icon, the box starts at (77,10).
        return TouchPoint.containsPoint(point, this.getWidth() - 3 - this.normalIcon.getWidth(), this.getHeight() / 2 - this.normalIcon.getHeight() / 2, this.normalIcon.getWidth(), this.normalIcon.getHeight());
    }
    
    protected final boolean handlePointerPress(final TouchPoint point) {
        if (this.hitTest(point)) {
            this.pressed = true;
            this.updateDisplay();
        }
        // pressed is set only when the press lands in the hit box, but the press is always passed
        // to the superclass.
        return super.handlePointerPress(point);
    }

    @Override
    protected final boolean handleKeyRepeat(final TouchPoint point) {
        this.pressed = false;
        this.updateDisplay();
        return super.handleKeyRepeat(point);
    }
    
    public final boolean onPointerCancel() {
        this.pressed = false;
        this.updateDisplay();
        return super.onPointerCancel();
    }

    /**
     * Pressed state is recomputed from the hit box only when super.isPointerInside() is true. Always
     * returns false.
     */
    protected final boolean handlePointerDrag(final TouchPoint point) {
        // The pressed state follows the pointer only while it is still inside the component.
        if (super.isPointerInside()) {
            if (this.hitTest(point)) {
                this.pressed = true;
            } else {
                this.pressed = false;
            }
            this.updateDisplay();
        }
        return false;
    }
    
    @Override
    protected final boolean handlePointerRelease(final TouchPoint point) {
        // Release clears pressed without calling updateDisplay, so the normal icon returns on the
        // next repaint.
        this.pressed = false;
        return false;
    }
    
    /**
     * Only stores the text; the caller must request a repaint to show it.
     */
    public final void setLabels(final String line1, final String line2) {
        this.line1 = line1;
        this.line2 = line2;
    }

    @Override
    protected final void paintBackground(final Graphics graphics) {
        super.paintBackground(graphics);
        if (this.isFocused()) {
            graphics.setColor(0x547041);
            graphics.fillRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(0x83D03E);
            graphics.drawRect(0, 0, this.getWidth() - 1, this.getHeight() - 1);
            graphics.setColor(Colors.accent);
            graphics.drawRect(1, 1, this.getWidth() - 3, this.getHeight() - 3);
            graphics.setColor(0xFFFFFF);
        }
        // The black outline is drawn whether focused or not.
        graphics.setColor(0x000000);
        graphics.drawRect(0, 0, super.width - 1, super.height - 1);
    }
    
    @Override
    protected final void paintContent(final Graphics graphics) {
        final Icon icon = this.pressed ? this.pressedIcon : this.normalIcon;
        // The icon sits 3 px from whichever edge mirroring picks.
        if (SessionHolder.current.mirrored) {
            graphics.drawImage(icon.getImage(), this.getWidth() - 3, this.getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
        } else {
            graphics.drawImage(icon.getImage(), 3, this.getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
        }
        graphics.setColor(0xFFFFFF);
        // Text runs from 6 + icon width to width - 3, or from 3 to width - 6 - icon width when
        // mirrored. With width 100 and a 20 px icon, that is 26..97, or 3..74 when mirrored.
        final int textLeft = SessionHolder.current.mirrored ? 3 : (6 + this.normalIcon.getWidth());
        final int textRight = SessionHolder.current.mirrored ? (this.getWidth() - 6 - this.normalIcon.getWidth()) : (this.getWidth() - 3);
        if (this.singleLine) {
            ScrollManager.drawScrollingText(this, graphics, this.line1, CommandButton.labelFont, textLeft, textRight, this.getHeight() / 2 - font.getLineHeight() / 2);
            return;
        }
        // In two-line mode, line1 is drawn at y 3 and line2 just below the middle, at height/2 +
        // 3.
        ScrollManager.drawScrollingText(this, graphics, this.line1, CommandButton.labelFont, textLeft, textRight, 3);
        ScrollManager.drawScrollingText(this, graphics, this.line2, CommandButton.subLabelFont, textLeft, textRight, this.getHeight() / 2 + 3);
    }
    
}
