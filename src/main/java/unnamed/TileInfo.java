package unnamed;

/**
 * The <code>TileInfo</code> class holds information about a single tile.
 */
public final class TileInfo
{
	// the tile kind: 1 for icon tiles, 2 for coordinate tiles
	public int kind;

	// the icon of an icon tile
	public IconAdapter icon;
	
	// the x coordinate
	public int x;

	// the y coordinate
	public int y;

	// the size; for icon tiles it is taken from the icon source
	public int size;
	
	/**
	 * Constructs a new icon tile descriptor.
	 *
	 * @param icon the image to be shown
	 */
	public TileInfo(IconAdapter icon) {
		super();

		kind = 1;

		this.icon = icon;
		
		// Reading the size needs a non-null icon with a source, or this throws
		// NullPointerException.
		size = icon.image.getWidth();
        }
        
	/**
	 * Constructs a new coordinate tile descriptor.
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @param size the size
	 */
	public TileInfo(int x, int y, int size) {
		super();

		// Coordinate tiles leave icon null; icon tiles leave x and y at zero.
		kind = 2;
		
                this.x = x;
                this.y = y;
                this.size = size;
        }
}
