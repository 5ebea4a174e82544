/*
 * Callback with one no-argument method, which ActionHandler calls on each change event.
 */
package unnamed;

public interface Refreshable {
    void onRefresh();
}
