/*
 * Subclasses fill a target from a BitReader. The helper reads a 6-bit row index and adds scale
 * times that codebook row into target, starting from offset.
 */
package unnamed;

public abstract class WindowFunction implements WindowConstants {
   protected WindowFunction() {
   }

   public abstract void apply(float[] target, int size, BitReader reader);

   protected static void apply(float[] target, int[] codebook, BitReader reader, float scale, int length, int offset) {
      int index = reader.readBits(6);

      for(int i = 0; i < length; ++i) {
         target[i + offset] += scale * codebook[index * length + i];
      }
   }
}
