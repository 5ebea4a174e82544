/*
 * Fills the first n entries with a linear ramp, then refines them with three table-driven passes
 * that read from the bit stream.
 */
package unnamed;

public final class WindowGenerator
extends WindowFunction {
    
    public final void apply(float[] dst, int n, final BitReader stream) {
        for (int i = 0; i < n; ++i) {
            // Entry i becomes 0.25 * (i + 1), giving 0.25, 0.5, 0.75 and so on.
            dst[i] = i * 0.25f + 0.25f;
        }
        WindowFunction.apply(dst, CodecTables.coarseTable, stream, 0.0039062F, 10, 0);
        WindowFunction.apply(dst, CodecTables.fineLowTable, stream, 0.0019531F, 5, 0);
        WindowFunction.apply(dst, CodecTables.fineHighTable, stream, 0.0019531F, 5, 5);
    }
}
