package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A strip of tabs over the content of the selected tab. Each tab is a Candidate holding either a
 * title or a normal and a selected icon; only the selected tab's content is a child, so it alone
 * is laid out, painted, hit and focused. LEFT and RIGHT that no widget inside used, or a tap on
 * the strip, switch tabs.
 */
public final class TabBar extends Component {
    /** badges[i] marks tab i with the notification icon while it is not selected. */
    public boolean[] badges;
    int barHeight;
    private final Candidate[] tabs;
    private final Component[] contents;
    private int count;
    private int selected = -1;

    public TabBar(int tabCount) {
        this.tabs = new Candidate[tabCount];
        this.contents = new Component[tabCount];
        this.badges = new boolean[tabCount];
        this.setPadding(0, 0);
        this.setColor(7, 0x3F3F3F);
        this.fontSize = 1;
        this.init();
        // The strip is as tall as the tab image, or a text line plus 6 pixels if that is taller.
        this.barHeight = Math.max(Resources.tabBar.getHeight(), this.font.getLineHeight() + 6);
    }

    /** Adds a tab showing a title; the first tab added is selected. */
    public final void addTab(String title, Component content) {
        this.add(new Candidate(this, title), content);
    }

    /** Adds a tab showing icon, or selectedIcon while it is the selected tab. */
    public final void addTab(Icon icon, Icon selectedIcon, Component content) {
        // Icon tabs can only grow the strip: a 24-pixel icon makes it at least 30 pixels tall.
        this.barHeight = Math.max(this.barHeight, Math.max(icon.getHeight(), selectedIcon.getHeight()) + 6);
        this.add(new Candidate(this, icon, selectedIcon), content);
    }

    private void add(Candidate tab, Component content) {
        // There is no bounds check: adding more than tabCount tabs throws
        // ArrayIndexOutOfBoundsException.
        this.tabs[this.count] = tab;
        this.contents[this.count] = content;
        // Content is wired to this strip from the start, so its repaints stop at hidesChild while
        // it is hidden.
        content.setDisplay(this.getRoot());
        content.setParent(this);
        this.count++;
        if (this.selected == -1) {
            this.selectTab(0);
        }
    }

    /** The contents of the tabs not shown keep the display as well: their rows animate through it. */
    public final void setDisplay(LayeredPanel display) {
        super.setDisplay(display);
        for (int i = 0; i < this.count; i++) {
            this.contents[i].setDisplay(display);
        }
    }

    /**
     * The contents of the tabs not shown keep this strip as their parent, so that their repaints
     * stop here and are not drawn over the selected tab (as GroupsListScreen does for its items).
     */
    public final boolean hidesChild(Component content) {
        // While nothing is selected, every content counts as hidden.
        return this.selected == -1 || content != this.contents[this.selected];
    }

    public final int getSelectedIndex() {
        return this.selected;
    }

    /**
     * Puts the content of tab index under the strip in place of the previous one and focuses it,
     * so the soft keys show its commands; Activatable content is told it was selected.
     */
    public final void selectTab(int index) {
        // Out-of-range indexes are ignored, which also covers a bar with no tabs.
        if (index < 0 || index >= this.count) {
            return;
        }
        synchronized (lock) {
            if (index != this.selected) {
                if (this.selected != -1) {
                    this.removeChild(this.contents[this.selected]);
                    // The removed content gets this strip's display and parent back, so its
                    // repaints still end at hidesChild.
                    this.contents[this.selected].setDisplay(this.getRoot());
                    this.contents[this.selected].setParent(this);
                }
                this.selected = index;
                this.addChildAt(this.contents[index], -1);
            }
            // Focus and layout are redone even when the tab was already selected, as on a tap on
            // the current tab.
            this.setFocus(this.contents[index]);
            this.updateLayout();
        }
        // activate runs outside the lock, and also when the same tab is selected again.
        if (this.contents[index] instanceof Activatable) {
            ((Activatable) this.contents[index]).activate();
        }
        this.repaint();
    }

    /** The strip takes barHeight at the top; the content fills the rest. */
    protected final void applyLayout(int width, int height) {
        if (this.count > 0) {
            // Integer division: 100 pixels over 3 tabs gives 33 each, and titles get 4 pixels less
            // as margin.
            int tabWidth = width / this.count;
            for (int i = 0; i < this.count; i++) {
                Candidate tab = this.tabs[i];
                tab.maxWidth = tabWidth - 4;
                // Old line breaks are dropped so that a change of width wraps the titles again.
                tab.lines = null;
                if (tab.needsWrap()) {
                    tab.wrap(tab.maxWidth);
                }
            }
        }
        if (this.selected != -1) {
            // The height stays at zero or above when the strip is taller than the space given.
            this.contents[this.selected].setBounds(0, this.barHeight, width, Math.max(0, height - this.barHeight));
        }
    }

    protected final void relayout() {
        // At least 20 pixels wide, even with no tabs.
        int w = 20;
        int h = 0;
        if (this.selected != -1) {
            w = Math.max(w, this.contents[this.selected].getPreferredWidth());
            h = this.contents[this.selected].getPreferredHeight();
        }
        this.setPreferredSize(w, this.barHeight + h);
    }

    protected final boolean moveFocus(int direction) {
        // With a single tab, horizontal moves go to the normal focus handling instead.
        if ((direction == 2 || direction == 5) && this.count > 1) {
            boolean back = (direction == 2) != SessionHolder.current.mirrored;
            // Adding count - 1 steps back without going negative: with 3 tabs, back from 0 gives
            // 2.
            this.selectTab((this.selected + (back ? this.count - 1 : 1)) % this.count);
            return true;
        }
        return super.moveFocus(direction);
    }

    protected final boolean handlePointerPress(TouchPoint point) {
        if (point.y >= 0 && point.y < this.barHeight && this.count > 0 && this.width > 0) {
            // A tap maps to a place: width 240, 3 tabs and x 170 give 170 * 3 / 240 = 2; the
            // clamps keep x below 0 or past the edge in range.
            int index = Math.min(this.count - 1, Math.max(0, point.x) * this.count / this.width);
            // Places run right to left when mirrored, so a place is turned back into a tab index.
            this.selectTab(this.slot(index));
            return true;
        }
        return super.handlePointerPress(point);
    }

    /** The tab drawn in place i: right to left when the look is mirrored. */
    private int slot(int i) {
        return SessionHolder.current.mirrored ? this.count - 1 - i : i;
    }

    protected final void paintContent(Graphics g) {
        int w = this.width;
        Icon strip = Resources.tabBar;
        if (strip.getImage() != null && strip.getWidth() > 0) {
            // The strip image is tiled across the whole width; without an image a flat fill is
            // used.
            for (int x = 0; x < w; x += strip.getWidth()) {
                g.drawImage(strip.getImage(), x, 0, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            g.setColor(0x2C2C2C);
            g.fillRect(0, 0, w, this.barHeight);
        }
        if (this.count == 0) {
            return;
        }
        for (int place = 0; place < this.count; place++) {
            int i = this.slot(place);
            Candidate tab = this.tabs[i];
            // Edges come from place * w / count, so the rounding slack is spread out and the last
            // tab ends exactly at w.
            int x0 = place * w / this.count;
            int x1 = (place + 1) * w / this.count;
            // The selected tab gets the panel fill and an accent line on top; the others get a
            // dark line along the bottom.
            if (i == this.selected) {
                g.setColor(0x3F3F3F);
                g.fillRect(x0, 0, x1 - x0, this.barHeight);
                g.setColor(Colors.accent);
                g.drawLine(x0, 0, x1 - 1, 0);
            } else {
                g.setColor(0);
                g.drawLine(x0, this.barHeight - 1, x1 - 1, this.barHeight - 1);
            }
            int cx = (x0 + x1) / 2;
            int cy = this.barHeight / 2;
            if (tab.title == null) {
                // A badged icon tab swaps its icon for the notification icon while it is not
                // selected.
                Icon icon = i == this.selected ? tab.selectedIcon
                        : (this.badges[i] ? Resources.tabMessagesNotificationIcon : tab.icon);
                if (icon != null && icon.getImage() != null) {
                    g.drawImage(icon.getImage(), cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                g.setColor(i == this.selected ? 0xFFFFFF : 0xBCBDC1);
                // Lines wrapped in applyLayout come first, then an ellipsized draw if the title is
                // too wide, else one centred line.
                if (tab.lines != null) {
                    int y = cy - WrappedLine.totalHeight(tab.lines, 1) / 2;
                    WrappedLine.paintLines(g, tab.lines, x0 + 2, x1 - 2, y, Graphics.HCENTER);
                } else if (tab.needsWrap()) {
                    GraphicsUtil.drawWrappedEllipsized(g, this.font, tab.title, x0 + 2, x1 - 2,
                            cy - this.font.getLineHeight() / 2, Graphics.TOP, true, true);
                } else {
                    this.font.drawText(g, tab.title, cx, cy - this.font.getLineHeight() / 2,
                            Graphics.TOP | Graphics.HCENTER);
                }
                // Title tabs show the badge in the top-right corner of the tab instead.
                if (this.badges[i] && i != this.selected) {
                    Icon badge = Resources.tabMessagesNotificationIcon;
                    if (badge.getImage() != null) {
                        g.drawImage(badge.getImage(), x1 - 2, 2, Graphics.TOP | Graphics.RIGHT);
                    }
                }
            }
        }
    }
}
