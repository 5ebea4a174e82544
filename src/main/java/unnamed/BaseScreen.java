/*
 * Base for form screens. The constructor builds a focus-laid-out layer holding a single-tab title
 * bar whose tab shows a padded content area. It registers the screen as its own event listener and
 * installs a MenuScreen overlay that carries the soft commands. Subclasses fill the content area
 * through createLabel, appendContent and addContent, and override reset for their own per-screen
 * state.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class BaseScreen extends Panel implements EventListener {
    protected GameApp app;
    protected Component contentArea;
    protected MenuScreen commands;
    /**
     * The constructor gives it exactly one tab, linked to contentArea.
     */
    private TabBar titleBar = new TabBar(1);

    public BaseScreen(String title, GameApp app) {
        this.app = app;
        Component content;
        (content = this.getLayer(0, true)).setLayout(new FocusLayout((byte) 0));
        this.fontSize = 1;
        super.updateLayout();
        this.contentArea = new Component();
        this.contentArea.setPadding(3, 3);
        this.contentArea.setColor(7, 4144959);
        this.contentArea.validate();
        this.titleBar.addTab(title, new PanelLink(this.contentArea));
        content.addChildAt(this.titleBar, -1);
        this.addListener(this);
        this.commands = new MenuScreen();
        super.setOverlay(this.commands);
    }

    /**
     * The back command goes on the overlay's right soft key and the OK command on the left.
     */
    public final void addCommands(Command backCommand, Command okCommand) {
        this.commands.setRightCommand(backCommand);
        this.commands.setLeftCommand(okCommand);
    }

    /**
     * Empty hook; JoinGroupScreen overrides it to clear its create checkbox.
     */
    protected void reset() {
    }

    /**
     * Creates a label and adds it to the content area.
     */
    public final TextLabel createLabel(String text) {
        TextLabel label;
        (label = new TextLabel(text, true)).setFont(SessionHolder.current.getFont(1));
        label.setColor(6, 16777215);
        label.setColor(7, -1);
        label.setFocusable(false);
        this.addContent(label, false);
        return label;
    }

    /**
     * Adds a widget directly to the content area.
     */
    public final void appendContent(Component widget) {
        this.addContent(widget, false);
    }

    /**
     * Adds a widget to the content area.
     * If wrapWithPanel is true, wraps it in a ControlPanel first.
     */
    public final void addContent(Component widget, boolean wrapWithPanel) {
        Component toAdd = widget;
        if (wrapWithPanel) {
            ControlPanel panel;
            (panel = new ControlPanel()).addChild(widget);
            toAdd = panel;
        }
        this.contentArea.addChild(toAdd);
    }

    /**
     * The field is built around this screen's app and command overlay; this method does not place
     * it in contentArea itself.
     */
    public final TextInput createInputField(String label, String hint, int maxLength) {
        return new TextInput(label, hint, maxLength, this.app, this.commands);
    }
}
