package unnamed;

/**
 * Widget list with no background of its own; it may be empty and can remove a row by its contact.
 */
public final class SortedDisplayList extends Component {
    private String title;

    private SortedDisplayList(String title, byte unused) {
        this.title = title;
        setColor(7, -1);
        setPadding(0, 0);
    }

    public SortedDisplayList(String title) {
        this(title, (byte) 0);
    }

    public final String toString() {
        if (this.title != null) {
            return "SortedDisplayList <" + this.title + ">";
        } else {
            return super.toString();
        }
    }

    public SortedDisplayList() {
        this(null, (byte) 0);
    }

    public final void removeCurrent() {
        if (this.childCount > 0) {
            int newIndex = 0;
            for (int i = 0; i < this.childCount; i++) {
                // If the current item is not found, index 0 is used.
                if (this.focusedChild == this.children[i]) {
                    newIndex = i;
                    break;
                }
            }
            ArrayUtil.compact(this.children, this.childCount);
            // After compaction, selects whatever now occupies the removed item's index.
            setFocus(this.children[newIndex]);
            updateLayout();
        }
    }

    public final void removeByContact(Element contact) {
        if (contact == null) {
            return;
        }
        for (int i = 0; i < this.childCount; i++) {
            // Removes only the first item whose contact equals the given one; a null contact does
            // nothing.
            if (contact.equals(((ContactItem) children[i]).getContact())) {
                ((ContactItem) children[i]).clearSelectionHandler();
                removeChild(children[i]);
                relayout();
                updateLayout();
                return;
            }
        }
    }

    protected final boolean allowsEmpty() {
        return true;
    }
}
