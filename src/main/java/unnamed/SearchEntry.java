/*
 * Mutable record tied to one TextRenderer; its slot starts at -1.
 */
package unnamed;

public final class SearchEntry {
	TextRenderer source;
	String label;
	int count;
	int offset, slot = -1;
	int length;
	public SearchEntry(TextRenderer source) {
		this.source = source;
	}
}
