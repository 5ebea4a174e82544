/*
 * A button that fires its Command through a CommandHandler when a pointer is released over it or a
 * select key is pressed. It paints a normal, pressed or focused button graphic under its text, and
 * with wrapping on, its height follows the wrapped text and the graphic.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class CommandItem extends TextLabel {
    /**
     * Receives onCommand. With no listener, or with fireOnSelect false, events are still consumed
     * but nothing fires.
     */
    public CommandHandler listener;
    private Command command;
    private Icon normalIcon;
    private Icon pressedIcon;
    private int labelHeight = 0;
    public boolean fireOnSelect = true;

    public CommandItem(Object label, Command command) {
        super(label, 1, true);
        paddingX = 4;
        this.normalIcon = Resources.buttonNormal;
        this.pressedIcon = Resources.buttonPressed;
        this.command = command;
        this.fontSize = 1;
        init();
        setColor(7, -1);
        Assert.check(wrap);
        this.updateSize();
    }

    public CommandItem(Command command) {
        this(command.getLabel(), command);
    }

    /**
     * The height is 7 inset plus 5 pixels, plus the taller of the text block and the button
     * graphic.
     */
    protected final void updateSize() {
        if (wrap) {
            // At least one line high, even when there are no wrapped lines. With a 16-pixel line,
            // text totalling 32 and a 24-pixel graphic, the height is 12 + 32 = 44.
            labelHeight = Math.max(font.getLineHeight(), WrappedLine.totalHeight(lines,1));
            setPreferredSize(getPreferredWidth(), 7 + 5 + Math.max(labelHeight, normalIcon.getHeight()));
        }
    }

    protected final boolean handlePointerRelease(TouchPoint e) {
        // Only pointer id 1, released inside the item, counts.
        if (isPointerInside() && e.pointerId == 1) {
            if (fireOnSelect && listener != null) {
                listener.onCommand(command);
            }
            return true;
        }
        return false;
    }

    protected final boolean handleEvent(KeyEventData e) {
        // Only key events with no command attached count: game action 8, or key code 32 or 10.
        if (((e.command == null) 
        	&& (e.gameAction == 8
                || e.keyCode == 32 || (e.keyCode == 10)))) {
            if (fireOnSelect && listener != null) {
                listener.onCommand(command);
            }
            return true;
        }
        return false;
    }

    protected final void paintContent(Graphics g) {
        Icon icon = normalIcon;
        // When focused, the pressed graphic shows while pressed; otherwise the focused one shows,
        // unless AppConfig reports touch-only.
        if (isFocused()) {
            if (isPressed()) {
                icon = pressedIcon;
            } else if (!AppConfig.isTouchOnly()) {
                icon = Resources.buttonFocused;
            }
        }
        icon.paint(g, width, height);
        g.setColor(0x000000);
        // The baseline sits at the bottom of one line.
        int textY = font.getLineHeight();
        if (wrap) {
            // Wrapped lines are centred vertically between 2-pixel side insets.
            int offset = (height - labelHeight) / 2;
            WrappedLine.paintLines(g, this.lines, 2, getWidth() - 2, offset, alignment);
        } else {
            // A single line is cut to the width less 4 and anchored at the right edge, at the
            // centre, or at the left with a 2-pixel inset.
            if (alignment == Graphics.RIGHT){
                GraphicsUtil.drawFittedText(g, font, getText(), getWidth() - 2, textY, getWidth() - 4, Graphics.BOTTOM | alignment);
            } else if (alignment == Graphics.HCENTER) {
                GraphicsUtil.drawFittedText(g, font, getText(), getWidth() / 2, textY, getWidth() - 4,Graphics.BOTTOM | alignment);                
            } else {
            GraphicsUtil.drawFittedText(g, font, getText(), 2, textY, getWidth() - 4,
                    Graphics.BOTTOM | alignment);
            }
        }
    }
}
