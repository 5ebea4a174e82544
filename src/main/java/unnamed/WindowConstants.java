package unnamed;

import org.xiph.speex.Codebook;

/**
 * The pitch-gain and LSP codebooks of the narrow-band decoder, taken from the JSpeex tables
 * (org.xiph.speex.Codebook).
 */
public interface WindowConstants {
   /**
    * These fields refer to the library's own arrays, so a write through them changes the decoder's
    * tables.
    */
   int[] TABLE_7BIT = Codebook.gain_cdbk_nb;
   int[] TABLE_5BIT = Codebook.gain_cdbk_lbr;
   int[] WINDOW_D = Codebook.cdbk_nb;
   int[] WINDOW_E = Codebook.cdbk_nb_low1;
   int[] WINDOW_F = Codebook.cdbk_nb_low2;
   int[] WINDOW_G = Codebook.cdbk_nb_high1;
   int[] WINDOW_H = Codebook.cdbk_nb_high2;
}
