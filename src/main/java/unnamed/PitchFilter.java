package unnamed;

import org.xiph.speex.Bits;
import org.xiph.speex.Ltp3Tap;

/**
 * The 3-tap pitch predictor. The unquantisation is done by JSpeex's Ltp3Tap, which reads the
 * pitch index (pitchBits) and then the gain index (gainBits).
 */
public final class PitchFilter extends SampleProcessor {
   private final Ltp3Tap predictor;
   private final int bitCount;
   private final Bits bits = new Bits();

   public PitchFilter(int[] gainTable, int gainBits, int pitchBits) {
      this.predictor = new Ltp3Tap(gainTable, gainBits, pitchBits);
      // For example, 5 gain bits and 7 pitch bits mean 12 bits are skipped per call.
      this.bitCount = gainBits + pitchBits;
      this.bits.init();
   }

   public final int process(float[] exc, int offset, int start, float pitchCoef, int count, float[] gains,
         BitReader reader, int lostCount, int subframeOffset, float lastPitchGain) {
      // Ltp3Tap reads from a copy; the reader is then moved past exactly the bits it used, so the
      // two stay in step.
      reader.copyTo(this.bits);
      int pitch = this.predictor.unquant(exc, offset, start, pitchCoef, count, gains, this.bits, lostCount,
            subframeOffset, lastPitchGain);
      reader.skipBits(this.bitCount);
      return pitch;
   }
}
