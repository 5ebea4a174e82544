package unnamed;

import java.util.Random;

/** The shared random generator; NoiseFilter creates it on first use. */
public final class RandomSource {
   /**
    * Null until NoiseFilter has made it; other users see null before that.
    */
   public static Random random;
}
