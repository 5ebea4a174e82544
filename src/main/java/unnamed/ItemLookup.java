/*
 * Looks up a Bridge by its numeric id.
 */
package unnamed;

public interface ItemLookup {
	Bridge findItem(long id);
}
