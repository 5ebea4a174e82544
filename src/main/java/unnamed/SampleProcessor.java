package unnamed;

/**
 * Base for sample transforms; the meaning of each parameter is set by subclasses.
 */
public abstract class SampleProcessor {

   public abstract int process(float[] f1, int f2, int parBuf,
         float param, int param4, float[] floor, BitReader dims,
         int param7, int multibuffer, float param9);
}
