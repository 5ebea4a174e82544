package unnamed;

/**
 * Node of a character tree: each node keeps its children sorted by ch so lookups can use binary
 * search.
 */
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
		// Chars are 0..65535, so this subtraction never overflows.
		return this.ch - glyph.ch;
	}

	public final GlyphInfo getOrCreate(char c) {
		GlyphInfo child;
		if ((child = this.getChild(c)) == null) {
			char key = c;
			GlyphInfo self = this;
			// The count is bumped before the check, so the array doubles once it becomes full,
			// e.g. from 3 to 6 when the third child arrives.
			if (++self.childCount >= self.children.length) {
				GlyphInfo[] grown = new GlyphInfo[self.children.length << 1];
				System.arraycopy(self.children, 0, grown, 0, self.childCount - 1);
				self.children = grown;
			}

			self.children[self.childCount - 1] = new GlyphInfo(key);
			GlyphInfo created = self.children[self.childCount - 1];
			int count = self.childCount;
			// children stay sorted so findChild can use a binary search
			Sorter.sort(self.children, count);
			child = created;
		}

		return child;
	}

	public final GlyphInfo getChild(char c) {
		char key = c;
		GlyphInfo node = this;
		int lo = 0;
		int hi = node.childCount - 1;

		int index;
		while (true) {
			if (lo > hi) {
				index = -1;
				break;
			}

			// Addition binds tighter than >>>, so this is (lo + hi) >>> 1.
			int mid = lo + hi >>> 1;
			GlyphInfo candidate;
			if ((candidate = node.children[mid]).ch < key) {
				lo = mid + 1;
			} else {
				if (candidate.ch <= key) {
					index = mid;
					break;
				}

				hi = mid - 1;
			}
		}

		int mid = index;
		if (index != -1) {
			return this.children[mid];
		}
		return null;
	}
}
