package unnamed;

import java.util.Vector;

final class Candidate {
    Icon first;
    Icon second;
    int threshold;
    Vector matches;
    String query;
    private final TabBar owner;

    public Candidate(final TabBar owner, final Icon second, final Icon first) {
        this.owner = owner;
        this.second = second;
        this.first = first;
    }

    public Candidate(final TabBar owner, final String query) {
        this.owner = owner;
        this.query = query;
    }

    /**
     * Only true while no wrapped layout exists and the text is wider than the threshold.
     */
    public final boolean isMatch() {
        if (matches == null && owner.font != null && query != null) {
            // Text wider than the threshold
            if (owner.font.measureWidth(query) > threshold) {
                return true;
            }
        }
        return false;
    }

    final void updateMatches(final int width) {
        if (query != null) {
            matches = TextLine2.wrapText(owner.font, query, width, null);

            // A wrap taller than the bar is dropped, and isMatch can then apply again.
            if (TextLine2.totalHeight(matches, 1) > owner.barHeight) {
                matches = null;
            }
        }
    }
}
