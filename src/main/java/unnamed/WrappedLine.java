/*
 * Wraps text to a pixel width and measures and paints the resulting lines. A keyword trie lets
 * matched keywords count as icons rather than text. wrapText scans characters, remembers the
 * latest break candidate, and emits a line once the text up to that candidate reaches 90% of the
 * width or a newline is met. Each WrappedLine keeps its text range, its segments of plain runs and
 * icons, its summed width and its height.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class WrappedLine {
	public TileInfo[] segments;
	public TextRenderer font;
	public String text;
	public int start, length;
	public int width;
	public int height;
	
	/**
	 * Height is the font line height, raised to the tallest icon image among the segments.
	 */
	private WrappedLine(KeywordTrie trie, TextRenderer font, String text, int start, int length) {
		this.segments = splitSegments(trie, font, text, start, length);
		this.font = font;
		this.text = text;
		this.start = start;
		this.length = length;
		this.height = font.getLineHeight();
		this.width = 0;
		for (int i = 0; i < segments.length; i++) {
			width += segments[i].width;
			height = Math.max(height, segments[i].icon == null ? 0 : segments[i].icon.image.getHeight());
		}
	}
	
	/**
	 * Adds the spacing before each line and once more after the last. For example, two 12-pixel
	 * lines with spacing 2 give 2+12+2+12+2 = 30.
	 */
	public static int totalHeight(Vector lines, int lineSpacing) {
		int result = 0;
		for (int i = 0; i < lines.size(); i++) result += lineSpacing + ((WrappedLine)lines.elementAt(i)).height;
		return result + lineSpacing;
	}
	
	/**
	 * curY is advanced before drawing, so it marks the line's bottom edge. Empty lines still take
	 * up space, and alignFlags -1 selects drawLabelParts instead of aligned drawing.
	 */
	public static void paintLines(Graphics g, Vector lines, int x, int width, int startY, int alignFlags) {
		int curY = startY;
		for (int i = 0; i < lines.size(); i++) {
			WrappedLine line = (WrappedLine)lines.elementAt(i);
			curY += line.height + 1;
			if (line.length > 0) {
				if (alignFlags == -1)
					GraphicsUtil.drawLabelParts(g, line, x, width, curY);
				else
					GraphicsUtil.drawAligned(g, line, x, width, curY, Graphics.BOTTOM | alignFlags);
			}
		}
	}
	
	/**
	 * lastEnd is the end of the latest break candidate. skipSize is how many characters past it
	 * belong to the line: 1 for a consumed delimiter, and 0 for a kept hyphen or a keyword start.
	 * With width 0 or empty text, the loop is skipped and one line holding the whole text is
	 * returned.
	 */
	public static Vector wrapText(TextRenderer font, String text, int width, KeywordTrie trie) {
		Vector lines = new Vector();
		int pos = 0;
		int lineStart = 0, lineEnd = 0;
		int lastSkip = 0;
		int lastEnd = 0, skipSize = 1;
		
		IntHolder overflow = new IntHolder();
		while (pos < text.length() && width > 0) {
			char c = 0;
			// The final character always counts as a break candidate.
			if (pos == text.length() - 1) {
				lastEnd = pos;
				skipSize = 1;
			} else if ((c = text.charAt(pos)) == ' ' || c == '\n' || c == '\r' || (c == '.' || c == ',' || c == ';')) {
				lastEnd = pos;
				skipSize = 1;
			} else if (c == '-') {
				lastEnd = pos + 1;
				skipSize = 0;
			} else if (trie != null && trie.matchLength(pos, text) != -1) {
				lastEnd = pos;
				skipSize = 0;
			}
			pos++;
			
			if (lastEnd >= 0) {
				int measured = measureSegment(trie, font, text, lineStart, lastEnd - lineStart, overflow);
				// For example, width 100 triggers a break once the run reaches 90. The break falls
				// at the previous candidate, lineEnd, not the current one.
				if (measured >= width * 0.9) {
					// No earlier candidate exists on this line. The code finds the first prefix
					// reaching 90% and breaks one character before it, keeping at least one
					// character.
					if (lineEnd == lineStart) {
						// Force-break somewhere.
						for (int j = lineStart; j <= text.length(); j++) {
							if (measureSegment(trie, font, text, lineStart, j - lineStart, overflow) >= width * 0.9) {
								lineEnd = j - 1;
								lastSkip = 0;
								break;
							}
						}
						if (lineEnd == lineStart) lineEnd++;
					}
					
					lines.addElement(new WrappedLine(trie, font, text, lineStart, lineEnd + lastSkip - lineStart));
					// The next line starts after the delimiter plus any keyword overflow. pos
					// rewinds there, so text past the break is scanned again.
					pos = lineStart = lineEnd + lastSkip + overflow.value;
					lastEnd = lineStart;
				} else if (c == '\n' || c == '\r') {
					// pos was already incremented, so pos - 1 excludes the newline. A CR followed
					// by LF is consumed as one break.
					lines.addElement(new WrappedLine(trie, font, text, lineStart, pos - 1 - lineStart));
					if (c == '\r' && pos < text.length() && text.charAt(pos) == '\n') pos++;
					lineStart = pos;
					lastEnd = pos;
				}
				
				lastSkip = skipSize;
				lineEnd = lastEnd;
			}
		}
		
		// The remainder is always added, so the result is never empty.
		lines.addElement(new WrappedLine(trie, font, text, lineStart, text.length() - lineStart));
		
		return lines;
	}
	
	/**
	 * Alternates a plain run with the icon tile of each trie match. The run is zero-length when a
	 * match starts the range or directly follows another.
	 */
	private static TileInfo[] splitSegments(KeywordTrie trie, TextRenderer font, String text, int start, int length) {
		if (trie == null) {
			return new TileInfo[] { new TileInfo(start, length, font.measureWidth(text, start, length)) };
		}
		Vector parts = new Vector();
		int normalStart = start, pos = start;
		while (pos < start + length) {
			int len;
			if ((len = trie.matchLength(pos, text)) != -1) {
				TileInfo textRun = new TileInfo(normalStart, pos - normalStart, font.measureWidth(text, normalStart, pos - normalStart));
				TileInfo matched = new TileInfo(trie.matchValue(pos, text));
				parts.addElement(textRun);
				parts.addElement(matched);
				normalStart = pos = pos + len;
			} else pos++;
		}
		if (normalStart < start + length) {
			parts.addElement(new TileInfo(normalStart, length - (normalStart - start), font.measureWidth(text, normalStart, length - (normalStart - start))));
		}
		TileInfo segments[] = new TileInfo[parts.size()];
		parts.copyInto(segments);
		return segments;
	}
	
	/**
	 * Sums plain-run widths and the image width of each match, or -1 when findNode returns null.
	 * overflow reports how far the last match runs past the range. For example, with a
	 * 10-character range and a 4-character keyword at offset 8, overflow is 2.
	 */
	private static int measureSegment(KeywordTrie trie, TextRenderer font, String text, int start, int length, IntHolder overflow) {
		overflow.value = 0;
		if (trie == null) {
			return font.measureWidth(text, start, length);
		}
		
		int result = 0, normalStart = start, pos = start;
		while (pos < start + length) {
			int len;
			if ((len = trie.matchLength(pos, text)) != -1) {
				result += font.measureWidth(text, normalStart, pos - normalStart);
				
				GlyphInfo matched;
				result += (matched = trie.findNode(pos, text)) != null ? matched.source.image.getWidth() : -1;
				normalStart = pos = pos + len;
			} else pos++;
		}
		if (normalStart < start + length) {
			result += font.measureWidth(text, normalStart, length - (normalStart - start));
		} else {
			overflow.value = normalStart - (start + length);
		}
		return result;
	}
}
