/*
 * Holds the four edge values and the fill colour of a bordered rectangle. A new instance starts
 * with every edge at -1 and an opaque black fill. toString prints these as "L-1 T-1 R-1 B-1
 * FILL:ff000000".
 */
package unnamed;

/**
 * Border rectangle
 */
public final class BorderRect {
    
    public int left;
    
    public int top;
    
    public int right;
    
    public int bottom;
    
    public int fillColor;
    
    public BorderRect() {
        this.left = -1;
        this.top = -1;
        this.right = -1;
        this.bottom = -1;
        this.fillColor = 0xFF000000;
    }
    
    public final String toString() {
        return new StringBuffer().append("L").append(this.left).append(" T").append(this.top).append(" R").append(this.right).append(" B").append(this.bottom).append(" FILL:").append(Integer.toHexString(this.fillColor)).toString();
    }
}
