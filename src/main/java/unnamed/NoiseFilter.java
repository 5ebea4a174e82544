/*
 * Adds random noise to `frameCount` values starting at `dataOffset`, changing the buffer in place.
 * It uses one Random shared through RandomSource, created on first use. The stream argument is not
 * read.
 */
package unnamed;

import java.util.Random;

public final class NoiseFilter extends FloatTransform {

	// adds uniform noise in the range [-1.5, 1.5) to each value
	public final void transform(final float[] valueBuf, final int dataOffset, 
			final int frameCount, final BitReader stream) {
		for (int i = 0; i < frameCount; i++) {
			final int index = dataOffset + i;
			final float f = valueBuf[index];
			if (RandomSource.random == null) {
				RandomSource.random = new Random();
			}
			valueBuf[index] = f + (float) (3.0 * (RandomSource.random.nextDouble() - 0.5));
		}
	}

}
