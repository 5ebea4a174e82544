package unnamed;

/**
 * The <code>TileInfo</code> class holds information about a single tile of a line: an icon or a
 * run of text.
 */
public final class TileInfo
{
	// the tile kind: 1 for icon tiles, 2 for text tiles
	public int kind;

	// the icon of an icon tile
	public IconAdapter icon;
	
	// the index of a text tile's first character in the line's text
	public int start;

	// the number of characters of a text tile
	public int length;

	// the width in pixels; for icon tiles it is taken from the icon source
	public int width;
	
	/**
	 * Constructs a new icon tile descriptor.
	 *
	 * @param icon the image to be shown
	 */
	public TileInfo(IconAdapter icon) {
		super();

		kind = 1;

		this.icon = icon;
		
		// Reading the width needs a non-null icon with a source, or this throws
		// NullPointerException.
		width = icon.image.getWidth();
        }
        
	/**
	 * Constructs a new text tile descriptor.
	 *
	 * @param start the index of the first character
	 * @param length the number of characters
	 * @param width the width in pixels
	 */
	public TileInfo(int start, int length, int width) {
		super();

		// Text tiles leave icon null; icon tiles leave start and length at zero.
		kind = 2;
		
                this.start = start;
                this.length = length;
                this.width = width;
        }
}
