/*
 * Draws and drives a soft-key bar with one command on each side, and opens stacked popup menus
 * from it. Key presses, or taps on either end of the bar, resolve to the left or right command in
 * handleEvent. That command is then fired, opens a popup of linked commands, selects within the
 * top popup or closes it. Each open popup is a MenuList pushed on menuStack, so the stack size is
 * the nesting depth; onShow dismisses them all and removeMenuAt drops one. The keys shown come
 * from the pending commands set through setLeftCommand and setRightCommand, overlaid by the
 * focused child's commands while no popup is open.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends SoftKeyScreen implements IndexSelectionListener, InputModeListener {
    public static boolean transitionsEnabled = true;
    /**
     * When true, a right command that is not of type BACK is hidden from the bar and from the
     * right key, and is instead listed first in submenus opened from a soft key.
     */
    public static boolean rightCommandHidable = false;
    /**
     * When true, the left command opens a popup holding only itself instead of firing directly.
     */
    public static boolean leftMenuEnabled = false;
    public static boolean menuVisible = false;
    private Icon backgroundImage;
    // when set, the left and right soft keys are swapped
    private final boolean swapSoftKeys;
    private Command rightCommand;
    private Command leftCommand;
    private Command defaultCommand;
    /**
     * When a soft key resolves to this command, handleEvent acts on the focused item of the top
     * popup.
     */
    private Command popupSelectCommand;
    /**
     * Commands requested through setLeftCommand and setRightCommand; refreshSoftKeys copies them
     * into leftCommand and rightCommand, discarding any per-widget overlay.
     */
    private Command pendingLeftCommand;
    private Command pendingRightCommand;
    private MenuList popupMenu;
    /**
     * Content width given to a top-level popup, set to Screen.width - 40 in layoutContents.
     */
    private int popupWidth;
    /**
     * Open popups, bottom first; its size is the nesting depth, and zero means no popup is open.
     */
    private Stack menuStack;
    Component menuItems;
    /**
     * Input-mode indicator painted in the middle of the bar; null hides it.
     */
    private Icon iconImage;

    /**
     * The bar's preferred height is that of the soft-key background image; defaultCommand starts
     * as Commands.menuCommandAlt, which handleEvent treats as a request to close the top popup.
     */
    public MenuScreen() {
        backgroundImage = Resources.softkeyBar;
        rightCommand = null;
        leftCommand = null;
        defaultCommand = Commands.menuCommandAlt;
        popupSelectCommand = new Command(Messages.bundle.get("commandSelect"), Command.OK, 2);
        menuStack = new Stack();
        setPreferredSize(100, backgroundImage.getHeight());
        fontSize = 1;
        init();
        swapSoftKeys = AppConfig.isSwapSoftKeys();
    }

    /**
     * Ignored while a popup is open. Otherwise the keys are reset from the pending commands, then
     * the widget's command 1 and command 0 replace the left and right keys, crossing over when
     * swapSoftKeys is set; a null widget command leaves the pending one in place. It repaints only
     * if either key object changed, compared by identity.
     */
    public final void onChildFocus(Component widget) {
        if (menuStack.size() > 0) {
            return;
        }
        Command oldLeft, oldRight, widgetLeft, widgetRight;
        oldLeft = leftCommand;
        oldRight = rightCommand;
        widgetLeft = widget.getCommand(1);
        widgetRight = widget.getCommand(0);
        refreshSoftKeys();
        Command newLeft = leftCommand, newRight = rightCommand;
        if (widgetLeft != null) {
            if (swapSoftKeys) {
                newRight = widgetLeft;
            } else {
                newLeft = widgetLeft;
            }
        }
        if (widgetRight != null) {
            if (swapSoftKeys) {
                newLeft = widgetRight;
            } else {
                newRight = widgetRight;
            }
        }
        setSoftKeys(newLeft, newRight);
        if (oldLeft != leftCommand || oldRight != rightCommand) {
            repaint();
        }
    }

    public final void setDisplay(LayeredPanel panel) {
        super.setDisplay(panel);
    }

    /**
     * Stores into pendingLeftCommand only when swapSoftKeys is set and into pendingRightCommand
     * otherwise, then rebuilds both keys from the pending pair, which drops any overlay applied by
     * onChildFocus.
     */
    public final void setLeftCommand(Command command) {
        if (swapSoftKeys) {
            pendingLeftCommand = command;
        } else {
            pendingRightCommand = command;
        }
        refreshSoftKeys();
        repaint();
    }

    /**
     * Mirrors setLeftCommand with the two pending slots exchanged.
     */
    public final void setRightCommand(Command command) {
        if (swapSoftKeys) {
            pendingRightCommand = command;
        } else {
            pendingLeftCommand = command;
        }
        refreshSoftKeys();
        repaint();
    }

    public final boolean isInteractive() {
        return menuVisible;
    }

    private void refreshSoftKeys() {
        setSoftKeys(pendingLeftCommand, pendingRightCommand);
    }

    private void setSoftKeys(Command left, Command right) {
        leftCommand = left;
        rightCommand = right;
    }

    protected final void layoutContents() {
        popupWidth = Screen.width - 40;
    }

    /**
     * Key code -6 resolves to the left command and -7 to the right one, but -7 yields nothing when
     * the right command is hidden, that is non-null, rightCommandHidable set and not of type BACK.
     * Returns true when the event is consumed.
     */
    protected final boolean handleEvent(KeyEventData keyEvent) {
        int keyCode = keyEvent.keyCode;
        int eventType = keyEvent.gameAction;
        Command command;
        if (keyCode == -6) {
            command = leftCommand;
        } else if (keyCode == -7 && (rightCommand == null || !rightCommandHidable || rightCommand.getCommandType() == Command.BACK)) {
            command = rightCommand;
        } else {
            command = null;
        }

        // With no popup open, a soft-key MenuCommand that has linked commands opens a top-level
        // popup anchored at the bottom of layer 0 instead of firing.
        if (command != null && command instanceof MenuCommand) {
            MenuCommand menuCommand = (MenuCommand) command;
            if (menuStack.size() == 0) {
                if (menuCommand.hasSubmenu()) {
                    Vector menuCommands = new Vector();
                    Vector commands = menuCommand.linkedCommands;
                    // The hidden right command is put first so it stays reachable through the
                    // menu.
                    if (rightCommand != null && rightCommandHidable && rightCommand.getCommandType() != Command.BACK) {
                        menuCommands.addElement(rightCommand);
                    }

                    for (int index = 0; index < commands.size(); ++index) {
                        menuCommands.addElement(commands.elementAt(index));
                    }
                    // Left-aligned only when the pressed command is the left one; otherwise the
                    // popup sits at the right edge.
                    showPopup(menuCommands, display.getLayer(0, false).getHeight(), menuCommand == this.leftCommand);
                    return true;
                }
            }
        }

        // Closes the top popup when the default command is pressed, or when a popup is open and
        // gameAction is 2 or -7; every other case goes to the branch below.
        if (command != defaultCommand && (menuStack.size() <= 0 || eventType != 2) && (menuStack.size() <= 0 || eventType != -7)) {
            if (command == popupSelectCommand) {
                int popupY;
                // popupSelectCommand assumes at least one popup is open; lastElement throws on an
                // empty stack.
                MenuCommandView menuItem = (MenuCommandView) ((Component) menuStack.lastElement()).getFocusedChild();
                if (menuItem != null) {
                    MenuCommand menuCmd = menuItem.item;
                    if (menuCmd.hasSubmenu()) {
                        // The child popup's y is the bottom edge of the focused item in absolute
                        // terms: its height plus the y of the item and of each ancestor. For
                        // example, an item 20 high at y 40 inside a list at y 100 gives 160.
                        popupY = menuItem.getHeight();

                        Component currentItem;
                        for (currentItem = menuItem; currentItem != null; currentItem = currentItem.getParent()) {
                            popupY += currentItem.getY();
                        }

                        showPopup(menuCmd.linkedCommands, popupY, menuCmd == this.leftCommand);
                        return true;
                    }

                    // A leaf item fires unless gameAction is 5, in which case nothing happens and
                    // false is returned. onShow runs first so all popups are gone before the
                    // command acts.
                    if (eventType != 5) {
                        onShow();
                        fireCommand(menuCmd);
                        return true;
                    }
                }
            } else if (command != null && command.getLabel().length() > 0) {
                if (leftMenuEnabled && command == leftCommand) {
                    Vector menuCommands;
                    (menuCommands = new Vector()).addElement(command);
                    showPopup(menuCommands, display.getLayer(0, false).getHeight(), command == leftCommand);
                } else {
                    fireCommand(command);
                }
                return true;
            }
            return false;
        } else {
            closeTopPopup();
            return true;
        }
    }

    /**
     * 200 is the layer id given to every popup, so selecting an item in a popup closes them all.
     */
    public final void onItemSelected(int id) {
        if (id == 200) {
            onShow();
        }
    }

    /**
     * Any mode other than the five listed clears the icon, which also widens the space for the
     * soft-key labels in paintContent.
     */
    public final void onInputModeChanged(InputMode input) {
        if (input == InputMode.LOWER) {
            iconImage = Resources.inputAbcIcon();
        } else if (input == InputMode.UPPER) {
            iconImage = Resources.inputAbcAllCapsIcon();
        } else if (input == InputMode.NUMERIC) {
            iconImage = Resources.input123Icon();
        } else if (input == InputMode.CAPITALIZED) {
            iconImage = Resources.inputAbcCapsIcon();
        } else if (input == InputMode.NATIVE) {
            iconImage = Resources.inputPredictiveIcon();
        } else {
            iconImage = null;
        }
        repaint();
    }

    /**
     * Highlighting in a popup layer moves focus back to the base layer 0.
     */
    public final void onItemHighlighted(int itemId) {
        if (itemId == 200) {
            display.setFocus(display.getLayer(0, false));
        }
    }

    /**
     * Builds a MenuList over one MenuCommandView per command, sizes and positions it in layer 0,
     * and pushes it. A null or empty vector adds nothing to the stack, though this screen is still
     * registered as a listener first. Every element must be a MenuCommand or the cast fails.
     */
    private void showPopup(Vector menuCommands, int anchorY, boolean leftAlign) {
        display.addListener((IndexSelectionListener) this);
        if (menuCommands != null && menuCommands.size() != 0) {
            int i;
            menuItems = new Component();
            menuItems.setPadding(0, 0);
            menuItems.setColor(7, -1);
            // The new popup gets the current depth, which is its index once pushed.
            popupMenu = new MenuList(this, menuStack.size());
            popupMenu.setLayout(new FocusLayout((byte) 0));
            popupMenu.layerId = 200;
            popupMenu.clear();
            int maxWidth = 0;

            Component menuItemWidget;
            MenuCommand menuCommand;
            menuItems.clear();
            for (i = 0; i < menuCommands.size(); ++i) {
                menuCommand = (MenuCommand) menuCommands.elementAt(i);
                menuItemWidget = new MenuCommandView(menuCommand);
                menuItemWidget.addListener((FormListener) popupMenu);
                maxWidth = Math.max(menuItemWidget.getPreferredWidth(), maxWidth);
                menuItems.addChild(menuItemWidget);
            }

            menuItemWidget = new PanelLink(menuItems);
            menuItemWidget.setColor(7, -1);
            popupMenu.addChildAt(menuItemWidget, -1);
            // A top-level popup takes popupWidth rather than the width of its widest item.
            if (menuStack.size() == 0) {
                maxWidth = popupWidth;
            }

            menuItems.updateLayout();
            Component screenContent = getRoot().getLayer(0, false);
            // Popup width is the content width plus 20, at most the layer width minus 10; for
            // popupWidth 200 on a 240-wide layer that gives min(230, 220) = 220.
            i = Math.min(screenContent.getWidth() - 10, maxWidth + 20);
            int menuHeight = Math.min(screenContent.getHeight() - 4, menuItems.getPreferredHeight());
            menuItemWidget.setPreferredSize((int) (0.95D * menuItems.getPreferredWidth()), Math.min(display.getLayer(0, false).getHeight() - 20, menuItems.getPreferredHeight()));
            popupMenu.updateLayout();
            // A popup that would run past the bottom of layer 0 is moved up to end 3 pixels above
            // it, and never above y 0. For example, a layer 300 high, a menu 120 high and anchorY
            // 300 give 300 - 123 = 177.
            if (anchorY + menuHeight > display.getLayer(0, false).getHeight()) {
                anchorY = display.getLayer(0, false).getHeight() - (menuHeight + 3);
            }

            if (anchorY < 0) {
                anchorY = 0;
            }

            int anchorX;
            if (leftAlign) {
                anchorX = 0;
            } else {
                // Right alignment places the popup's right edge at this screen's width.
                anchorX = getWidth() - i;
            }

            popupMenu.layoutPopup(display, display.getLayer(0, false), anchorX, anchorY, i, popupMenu.getPreferredHeight());
            menuStack.push(popupMenu);
        }
    }

    /**
     * Closes every open popup: each is dismissed, the stack emptied, popup layer 200 cleared and
     * layer 0 selected. Does nothing when no popup is open.
     */
    public final void onShow() {
        if (menuStack.size() > 0) {
            for (int index = 0; index < menuStack.size(); ++index) {
                MenuList popup = (MenuList) menuStack.elementAt(index);
                popup.dismiss(0);
            }

            menuStack.removeAllElements();
            display.getLayer(200, false).clear();
            display.selectLayer(0);
        }
    }

    /**
     * Closes the top popup, then any that remain, so hiding the bar leaves no popup behind.
     */
    protected final void onHide() {
        closeTopPopup();
        onShow();
    }

    /**
     * Removes and dismisses the popup at index, which may be below the top. With no popup left, or
     * a null new top, focus returns to layer 0; otherwise the display is laid out again.
     */
    private void removeMenuAt(int index) {
        ListBase menu = (MenuList) menuStack.elementAt(index);
        menuStack.removeElementAt(index);

        if (menuStack.size() == 0) {
            menu.dismiss(0);
            display.selectLayer(0);
        } else {
            menu.dismiss(0);
            if (menuStack.lastElement() == null) {
                display.selectLayer(0);
            } else {
                display.updateLayout();
            }
        }
    }

    /**
     * Static accessors give other classes, such as MenuList, the default command, the stack and
     * removal of a given level.
     */
    static Command getDefaultCommandOf(MenuScreen self) {return self.defaultCommand;}
    static Stack getMenuStackOf(MenuScreen self) {return self.menuStack;}
    static void removeMenuFrom(MenuScreen obj, int index) {obj.removeMenuAt(index);}

    /**
     * Needs at least one open popup, since with an empty stack the index would be -1.
     */
    private void closeTopPopup() {
        removeMenuAt(menuStack.size() - 1);
    }

    /**
     * Width of the tap zone for a soft key: 26 plus the icon width, or else the label width,
     * capped at half the screen minus 20. On a 240-wide screen a 60-pixel label gives 86, while a
     * 90-pixel label is capped at 100. A null command has no zone.
     */
    private int softKeyWidth(Command command) {
        if (command == null) {
            return 0;
        } else {
            String label = command.getLabel();
            Icon commandIcon = null;
            if (command instanceof MenuCommand) {
                commandIcon = ((MenuCommand) command).icon;
            }

            int maxWidth = Screen.width / 2 - 20;
            int calculatedWidth = 26;
            if (commandIcon != null) {
                calculatedWidth += commandIcon.getWidth();
            } else if (label != null) {
                calculatedWidth += font.measureWidth(label);
            }

            return Math.min(calculatedWidth, maxWidth);
        }
    }

    /**
     * Turns a tap inside the bar's height into the matching soft-key event: taps within the left
     * zone act as key -6, and taps within the right zone, measured from the right screen edge, act
     * as -7. The right zone uses getRightCommand, so a hidden right command has zero width.
     * Returns true once either key event is sent, whatever handleEvent returns.
     */
    protected final boolean handlePointerPress(TouchPoint pointerEvent) {
        KeyEventData navEvent = new KeyEventData();
        if (pointerEvent.y >= 0 && pointerEvent.y <= super.height) {
            if (pointerEvent.x < this.softKeyWidth(this.leftCommand)) {
                navEvent.gameAction = -6;
                navEvent.keyCode = -6;
                navEvent.command = this.leftCommand;
                this.handleEvent(navEvent);
                return true;
            }
            if (pointerEvent.x >= Screen.width - this.softKeyWidth(this.getRightCommand())) {
                navEvent.gameAction = -7;
                navEvent.keyCode = -7;
                navEvent.command = this.rightCommand;
                this.handleEvent(navEvent);
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the tap to every registered change listener and reports it handled whenever the
     * listener vector exists, even if it is empty.
     */
    protected final boolean dispatchPointer(TouchPoint tap) {
        if (changeListeners != null) {
            Enumeration listeners = changeListeners.elements();

            while (listeners.hasMoreElements()) {
                FormListener listener = (FormListener) listeners.nextElement();
                listener.onPointerEvent(tap);
            }
            return true;
        }
        return false;
    }

    public final Command getLeftCommand() {
        return leftCommand;
    }


    public final Command getRightCommand() {
        // A hidable right command other than a BACK command is reported as absent, both here and when
        // painting.
        if (rightCommand != null && rightCommandHidable && rightCommand.getCommandType() != Command.BACK) {
            return null;
        } else {
            return rightCommand;
        }
    }

    /**
     * Tiles the background, draws the left key at x 6 and the right key aligned to the right edge,
     * each as the command's icon or as text fitted to labelWidth, then draws the input icon in the
     * centre.
     */
    protected final void paintContent(Graphics g) {
        Command left, right;
        left = leftCommand;
        right = getRightCommand();
        int width = getWidth();
        int height = getHeight();

        int labelWidth;
        if (iconImage != null) {
            // The maximum width for each soft key label: half of what remains beside the centred
            // input icon, minus 6.
            labelWidth = (width - iconImage.getWidth()) / 2 - 6;
        } else {
            labelWidth = width / 2 - 6;
        }

        // One tile more than fits whole covers the remainder: a 240-wide bar with 50-wide tiles
        // draws 5 tiles, reaching x 250. Anchor 20 is TOP|LEFT.
        int backgroundTiles = getWidth() / backgroundImage.getWidth() + 1;
        int tileX = 0;

        while (tileX < backgroundTiles) {
            g.drawImage(backgroundImage.getImage(), backgroundImage.getWidth() * tileX, 0, 20);
            ++tileX;
        }

        int iconX;
        String label;
        g.setColor(0xFFFFFF);
        if (left != null) {
            if (left instanceof MenuCommand) {
                MenuCommand menuCommand = (MenuCommand) left;
                if (menuCommand.icon != null) {
                    // Anchor 6 is LEFT|VCENTER, centring the icon vertically with its left edge at
                    // x 8.
                    g.drawImage(menuCommand.icon.getImage(), 8, height / 2, 6);
                } else {
                    label = left.getLabel();
                    GraphicsUtil.drawFittedText(g, font, label, 6, (height - font.getLineHeight()) / 2, labelWidth, 20);
                }
            } else {
                label = left.getLabel();
                GraphicsUtil.drawFittedText(g, font, label, 6, (height - font.getLineHeight()) / 2, labelWidth, 20);
            }
        }

        if (right != null) {
            if (right instanceof MenuCommand) {
                MenuCommand menuCommand = (MenuCommand) right;
                if (menuCommand.icon != null) {
                    // Anchor 10 is RIGHT|VCENTER, so the icon ends 8 pixels from the right edge.
                    g.drawImage(menuCommand.icon.getImage(), getWidth() - 8, height / 2, 10);
                } else {
                    label = right.getLabel();
                    // Text is passed x = width with value 24, which in Graphics is TOP|RIGHT.
                    GraphicsUtil.drawFittedText(g, font, label, width, (height - font.getLineHeight()) / 2, labelWidth, 24);
                }
            } else {
                label = right.getLabel();
                GraphicsUtil.drawFittedText(g, font, label, width, (height - font.getLineHeight()) / 2, labelWidth, 24);
            }
        }

        // The input icon is drawn centred (anchor 3, HCENTER|VCENTER) only while the app's current
        // screen is active.
        if (iconImage != null && App.getInstance().getCurrent().isActive()) {
            iconX = width / 2;
            int iconY = height / 2;
            g.drawImage(iconImage.getImage(), iconX, iconY, 3);
        }

    }

    /**
     * Prints the raw left and right commands, including a right command that getRightCommand
     * hides.
     */
    public final String toString() {
        return Header.describe(this) + " - L:" + leftCommand + ", R:" + rightCommand;
    }
}
