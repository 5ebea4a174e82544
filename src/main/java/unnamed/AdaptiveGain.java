/*
 * Expands a mono block in place into interleaved left and right samples, splitting its energy by
 * the ratio and step that readHeader reads. With the default ratio of 1, the energy splits evenly
 * between the two channels.
 */
package unnamed;

public final class AdaptiveGain {
    private float ratio = 1;
    private float step = 0.5f;
    private static float[] stepSizes = {0.25f, 0.315f, 0.397f, 0.5f};
    private float gainLeft = 1;
    private float gainRight = 1;

    public final void process(final float[] data, final int length) {
        float energy = 0;
        for (int i = length - 1; i >= 0; i--) {
            energy += data[i] * data[i];
        }
        final float preVar = energy / step;

        final float leftVar = preVar * ratio / (1 + ratio);
        final float rightVar = preVar - leftVar;
        float newLeft = (float) Math.sqrt(leftVar / (energy + 0.01f));
        float newRight = (float) Math.sqrt(rightVar / (energy + 0.01f));

        // Runs backwards so the writes at 2i and 2i+1 never overwrite a sample not yet read, which
        // means data must hold 2*length floats. The gains ease toward their targets sample by
        // sample and carry over between calls.
        for (int i = length - 1; i >= 0; i--) {
            final float sample = data[i];
            gainLeft = 0.98f * gainLeft + 0.02f * newLeft;
            gainRight = 0.98f * gainRight + 0.02f * newRight;
            data[i << 1] = sample * gainLeft;
            data[(i << 1) + 1] = sample * gainRight;
        }
    }

    public final void readHeader(final BitReader input) {
        final int sign = input.readBits(1);
        float tempGain = 0.25f * input.readBits(5);
        if (sign != 0) {
            tempGain = -tempGain;
        }
        ratio = (float) MathUtil.exp(tempGain);
        final int stepIndex = input.readBits(2);
        step = stepSizes[stepIndex];
    }
}
