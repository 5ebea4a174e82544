/*
 * Abstract stage that works on a float array region using a BitReader, gains and loss information,
 * and returns an int.
 */
package unnamed;

public abstract class SampleProcessor {

   public abstract int process(float[] exc, int offset, int start,
         float pitchCoef, int count, float[] gains, BitReader reader,
         int lostCount, int subframeOffset, float lastPitchGain);
}
