package unnamed;

import java.util.Vector;

final class Candidate {
    Icon selectedIcon;
    Icon icon;
    int maxWidth;
    Vector lines;
    String title;
    private final TabBar owner;

    public Candidate(final TabBar owner, final Icon icon, final Icon selectedIcon) {
        this.owner = owner;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }

    public Candidate(final TabBar owner, final String title) {
        this.owner = owner;
        this.title = title;
    }

    /**
     * Only true while no wrapped layout exists and the text is wider than maxWidth.
     */
    public final boolean needsWrap() {
        if (lines == null && owner.font != null && title != null) {
            // Text wider than maxWidth
            if (owner.font.measureWidth(title) > maxWidth) {
                return true;
            }
        }
        return false;
    }

    final void wrap(final int width) {
        if (title != null) {
            lines = WrappedLine.wrapText(owner.font, title, width, null);

            // A wrap taller than the bar is dropped, and needsWrap can then apply again.
            if (WrappedLine.totalHeight(lines, 1) > owner.barHeight) {
                lines = null;
            }
        }
    }
}
