/*
 * Places two CommandItems side by side in a two-column ItemGrid and gives both the same
 * CommandHandler. Its preferred size is the sum of their widths by the taller height, recomputed
 * at construction and on each relayout. This replaces the line-height-plus-20 estimate set first.
 * For example, items of 60x30 and 40x34 give 100x34.
 */
package unnamed;

public final class PairPanel
extends Component {
    private CommandItem left;
    private CommandItem right;
    
    public PairPanel(final CommandItem left, final CommandItem right, final CommandHandler listener) {
        this.setPreferredSize(100, this.getFont().getLineHeight() + 20);
        this.setLayout(new ItemGrid(false, 2, 1));
        this.setColor(7, -1);
        this.left = left;
        this.right = right;
        this.addChild(left);
        this.addChild(right);
        this.recomputeSize();
        // The shared handler is set after both items are added as children.
        left.listener = listener;
        right.listener = listener;
    }

    @Override
    protected final void relayout() {
        this.recomputeSize();
    }
    
    private void recomputeSize() {
        int w = 0;
        int h = 0;
        if (this.left != null) {
            w = this.left.getPreferredWidth();
            h = this.left.getPreferredHeight();
        }
        if (this.right != null) {
            w += this.right.getPreferredWidth();
            h = Math.max(h, this.right.getPreferredHeight());
        }
        this.setPreferredSize(w, h);
    }
    
}
