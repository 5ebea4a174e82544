package unnamed;

import java.util.Vector;

public final class ItemList extends Event
{
    public Vector items;
    public Settings settings;
    
    public ItemList() {
        this.items = new Vector();
        this.settings = new Settings();
    }
    
    /**
     * Every element must be a SelectableItem and is stored as an Entry, so mixed vectors throw
     * ClassCastException.
     */
    public final Entry[] getNonFocusable() {
        final Vector result = new Vector();
        for (int n = 0; n < this.items.size(); ++n) {
            final SelectableItem item;
            if (!(item = (SelectableItem)this.items.elementAt(n)).isFocusable()) {
                result.addElement(item);
            }
        }
        final Entry[] entries = new Entry[result.size()];
        result.copyInto(entries);
        return entries;
    }
    
    /**
     * Linear scan that returns the first element with a matching id, or null if none matches.
     */
    public final Entry getEntry(final long id) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Entry entry;
            if ((entry = (Entry)this.items.elementAt(i)).id == id) {
                return entry;
            }
        }
        return null;
    }
}
