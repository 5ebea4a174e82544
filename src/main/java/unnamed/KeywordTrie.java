/*
 * Matches keywords at a position in a text by walking a character trie whose end nodes hold the
 * keyword and an IconAdapter. When ignoreCase is set, stored keywords and scanned text are both
 * lowercased one character at a time. When wordBoundary is set, matchLength only accepts a match
 * with a space or the text edge on both sides. The longest keyword found along the path wins.
 */
package unnamed;

public class KeywordTrie {
	private GlyphInfo root = new GlyphInfo();
	private boolean ignoreCase;
	private boolean wordBoundary;
	private KeywordTrie() {
		this(false, false);
	}
	public KeywordTrie(boolean ignoreCase, boolean wordBoundary) {
		this.ignoreCase = ignoreCase;
		this.wordBoundary = wordBoundary;
	}  
	/**
	 * A null source is ignored, so that keyword is never matched. Adding the same keyword again
	 * replaces its source.
	 */
	public final void addKeyword(String keyword, IconAdapter source) {
		if (source == null) {
			return;
		}
		GlyphInfo characterNode = this.root;
		for(int i = 0; i < keyword.length(); i++) {	
			if (ignoreCase == true) {
				char ch = Character.toLowerCase(keyword.charAt(i));
				characterNode = characterNode.getOrCreate(ch);
			} else {
				characterNode = characterNode.getOrCreate(keyword.charAt(i));
			}
		}
		characterNode.keyword = keyword;
		characterNode.source = source;
	}
	/**
	 * Returns the deepest node along the path that has a source, so "ab" wins over "a" when both
	 * are present. pos must be inside text.
	 */
	final GlyphInfo findNode(int pos, String text) {
		int curPos = pos;
		GlyphInfo node = root;
		GlyphInfo bestNode = null;
		if (ignoreCase == true) {
			node = node.getChild(Character.toLowerCase(text.charAt(curPos)));
		} else {
			node = node.getChild(text.charAt(curPos));
		}
		while(node != null) {
			if (node.source != null) {
				bestNode = node;
			}
			curPos++;
			if (curPos >= text.length()) {
				break;
			}
			if (ignoreCase == true) {
				node = node.getChild(Character.toLowerCase(text.charAt(curPos)));
			} else {
				node = node.getChild(text.charAt(curPos));
			}
		}  
		return bestNode;
	}
	/**
	 * Returns the matched keyword's length or -1. With wordBoundary, "cat" in "a cat" at pos 2
	 * passes: char 1 is a space, and 2 + 3 = 5 runs past the last index 4, so the result is 3.
	 */
	public final int matchLength(int pos, String text) {
		if (wordBoundary == true) {
			boolean precedingWordBoundary = (pos - 1 < 0 ? true : text.charAt(pos - 1) == ' ' ? true : false);
			if (precedingWordBoundary == false) {
				return -1;
			}
		}
		GlyphInfo node = findNode(pos, text);
		if (node != null) {
			int len = node.keyword.length();
			if (wordBoundary == true) {
				boolean followingWordBoundary = (pos + len > text.length() - 1 ? true : text.charAt(pos + len) == ' ' ? true : false);
				if (followingWordBoundary == false) {
					return -1;
				}
			}
			return node.keyword.length();
		}
		return -1;
	}
	/**
	 * Checks no word boundaries, so it can return a source where matchLength would return -1.
	 */
	public final IconAdapter matchValue(int pos, String text) {
		GlyphInfo node = findNode(pos, text);
		if (node != null) {
			return node.source;
		}
		return null;
	}
}
