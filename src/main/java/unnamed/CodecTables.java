package unnamed;

import org.xiph.speex.Codebook;

/** The LSP codebooks of the low-bit-rate quantiser, taken from the JSpeex tables. */
public final class CodecTables {
   /**
    * These are references to the library's own arrays, so a write through them changes the
    * codebooks everywhere.
    */
   public static final int[] coarseTable = Codebook.cdbk_nb;
   public static final int[] fineLowTable = Codebook.cdbk_nb_low1;
   public static final int[] fineHighTable = Codebook.cdbk_nb_high1;
}
