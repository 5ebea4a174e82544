/*
 * Keeps a vector of entries next to a separate root item, and offers a filtered array copy and a
 * lookup by id.
 */
package unnamed;

import java.util.Vector;

public final class ItemList extends ChangeNotifier
{
    public Vector items;
    public SelectableItem root;
    
    public ItemList() {
        this.items = new Vector();
        this.root = new SelectableItem();
    }
    
    /**
     * Skips entries whose isUnset() is true; every element must be an Account, or the cast fails.
     */
    public final Bridge[] getItems() {
        final Vector result = new Vector();
        for (int n = 0; n < this.items.size(); ++n) {
            final Account item;
            if (!(item = (Account)this.items.elementAt(n)).isUnset()) {
                result.addElement(item);
            }
        }
        final Bridge[] entries = new Bridge[result.size()];
        result.copyInto(entries);
        return entries;
    }
    
    /**
     * Linear scan that returns the first entry with the id, or null when none matches.
     */
    public final Bridge getEntry(final long id) {
        for (int i = 0; i < this.items.size(); ++i) {
            final Bridge entry;
            if ((entry = (Bridge)this.items.elementAt(i)).id == id) {
                return entry;
            }
        }
        return null;
    }
}
