/*
 * A trie node: it holds one char and a child array kept sorted by char, so getChild finds a child
 * by binary search and getOrCreate adds a missing one. compareTo orders nodes by char for Sorter,
 * and keyword and source are carried on each node for callers.
 */
package unnamed;

final class GlyphInfo implements Sortable {
	private char ch;
	String keyword;
	IconAdapter source;
	private GlyphInfo[] children;
	private int childCount;

	public GlyphInfo(){
		this.children = new GlyphInfo[3];
	}

	private GlyphInfo(char ch) {
		this.children = new GlyphInfo[3];
		this.ch = ch;
	}

	public final int compareTo(Sortable other) {
		GlyphInfo glyph = (GlyphInfo)other;
		return this.ch - glyph.ch;
	}

	public final GlyphInfo getOrCreate(char c) {
		GlyphInfo child;
		if ((child = this.getChild(c)) == null) {
			// childCount is bumped first, and the array doubles once the count reaches the
			// capacity, so a slot is always free; e.g. with 3 slots, the third child doubles the
			// array to 6.
			if (++this.childCount >= this.children.length) {
				GlyphInfo[] grown = new GlyphInfo[this.children.length << 1];
				System.arraycopy(this.children, 0, grown, 0, this.childCount - 1);
				this.children = grown;
			}

			this.children[this.childCount - 1] = new GlyphInfo(c);
			GlyphInfo created = this.children[this.childCount - 1];
			// children stay sorted so getChild can use a binary search
			Sorter.sort(this.children, this.childCount);
			child = created;
		}

		return child;
	}

	public final GlyphInfo getChild(char c) {
		int lo = 0;
		int hi = this.childCount - 1;

		int index;
		// Binary search over the sorted children; returns null when no child has the char.
		while (true) {
			if (lo > hi) {
				index = -1;
				break;
			}

			int mid = lo + hi >>> 1;
			GlyphInfo candidate;
			if ((candidate = this.children[mid]).ch < c) {
				lo = mid + 1;
			} else {
				if (candidate.ch <= c) {
					index = mid;
					break;
				}

				hi = mid - 1;
			}
		}

		if (index != -1) {
			return this.children[index];
		}
		return null;
	}
}
