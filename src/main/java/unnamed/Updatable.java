/*
 * Implemented by objects that can be asked to refresh their state.
 */
package unnamed;

public interface Updatable {
	void refresh();
}
