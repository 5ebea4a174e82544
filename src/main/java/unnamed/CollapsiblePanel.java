/*
 * Stacks a header component above a body that shows only while the panel is expanded, with no
 * layout manager. applyLayout places both children by hand. updateLayout sets the preferred height
 * to the header alone or to the header plus the body, and paintChildren skips the body while
 * collapsed. FIRE, space or newline on an enabled header toggles the state, and moveFocus passes
 * focus between header and body. expand only opens the panel; key toggling is the only way to
 * close it again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class CollapsiblePanel
extends Component {

    private Component header;
    
    private Component body;
    
    private boolean expanded;
    
    public CollapsiblePanel(final Component header, final Component body) {
        this.setPadding(0, 0);
        this.header = header;
        this.body = body;
        this.setLayout(null);
        // The panel starts collapsed, so its first preferred size is the header's.
        this.setPreferredSize(header.getPreferredWidth(), header.getPreferredHeight());
        this.addChild(header);
        this.addChild(body);
    }
    
    public final void expand() {
        // Does nothing if the panel is already expanded, so expand never collapses it.
        if (true != this.expanded) {
            this.toggleExpanded();
        }
    }
    
    @Override
    protected final void applyLayout(int width, int height) {
        // Nothing is placed until the panel has a parent and both children exist.
        if (this.parent == null || this.body == null || this.header == null) {
            return;
        }
        final int headerHeight = this.header.getPreferredHeight();
        this.header.setBounds(0, 0, width, headerHeight);
        if (this.expanded) {
            // While collapsed, the body keeps its old bounds; it is only skipped when painting.
            this.body.setBounds(0, headerHeight, width, this.body.getPreferredHeight());
        }
    }

    @Override
    public final void updateLayout() {
        if (this.parent == null) {
            return;
        }
        if (this.body != null && this.header != null) {
            final int headerHeight = this.header.getPreferredHeight();
            // With a header of 20 and a body of 80, the preferred height is 20 collapsed and 100
            // expanded.
            if (!this.expanded) {
                this.setPreferredSize(this.getPreferredWidth(), headerHeight);
            } else {
                this.setPreferredSize(this.getPreferredWidth(), headerHeight + this.body.getPreferredHeight());
            }
        }
        super.updateLayout();
    }

    private void toggleExpanded() {
        this.expanded = !this.expanded;
        // The layout must be recomputed here so the parent gives the panel its new height.
        this.updateLayout();
    }

    @Override
    protected final void paintChildren(final Graphics graphics) {
        this.header.paint(graphics);
        if (this.expanded) {
            this.body.paint(graphics);
        }
    }

    @Override
    protected final void onShow() {
        if (!this.expanded) {
            this.setFocus(this.header);
        }
    }

    @Override
    protected final boolean handleEvent(final KeyEventData event) {
        // Command events are excluded. The method always returns false, so the key keeps
        // propagating even after a toggle.
        if (event.command == null && (event.gameAction == Canvas.FIRE || event.keyCode == 32 || event.keyCode == 10) && this.header.isEnabled()) {
            this.toggleExpanded();
        }
        return false;
    }

    @Override
    protected final boolean moveFocus(final int direction) {
        // Direction 6 from an enabled header enters the body only while expanded. Direction 1 from
        // an enabled, expanded body returns to the header. Every other case is left to the caller.
        if (direction == 6 && this.header.isEnabled()) {
            if (this.expanded) {
                this.traverseFocus(this.body, 6);
                return true;
            }
        } else if (direction == 1 && this.body.isEnabled() && this.expanded) {
            this.traverseFocus(this.header, 1);
            return true;
        }
        return false;
    }
    
}
