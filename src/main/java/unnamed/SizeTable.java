/*
 * Exposes a fixed table of eight int sizes, the last three of which are -1, and reports a frame
 * size of 0.
 */
package unnamed;

public final class SizeTable
extends SynthEngine {

    public static final int[] SIZES;
    
    static {

        SIZES = new int[] {
            4, 
            36, 
            112, 
            192, 
            352, 
            -1, 
            -1, 
            -1, 
        };

    }
    
    public final int getFrameSize() {
        return 0;
    }
    
}
