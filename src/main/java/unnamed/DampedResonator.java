/*
 * Writes count samples, each the sample lag positions earlier times gain capped at 0.99, then
 * zeroes state[0] and state[2], stores the gain in state[1] and returns lag.
 */
package unnamed;

public final class DampedResonator extends SampleProcessor {
   @Override
   public final int process(float[] samples, int offset, int lag, float gain, int count, float[] state, BitReader reader, int pitchMin, int pitchMax,
         float history) {
      if (gain > 0.99f) {
         gain = 0.99f;
      }
      int i = 0;
      for (; i < count; i++) {
         samples[offset + i] = samples[offset + i - lag] * gain;
      }
      state[2] = 0;
      state[0] = 0;
      state[1] = gain;
      return lag;
   }
}
