/*
 * Notified with a component and an int when an item is selected.
 */
package unnamed;

public interface Observer {

    void onItemSelected(Component w, int n);
}
