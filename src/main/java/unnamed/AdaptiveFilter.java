/*
 * Filtering helpers. Static routines scale coefficients by powers of a factor and run an IIR
 * filter, either in pole-zero transposed form or all-pole. The stateful part is a pitch
 * post-filter. process keeps the last three taps and lag between calls, so each frame cross-fades
 * from the old pitch filter to the new one. It then rescales the output toward the input energy
 * with a slowly smoothed gain.
 */
package unnamed;

public final class AdaptiveFilter
{
    int lag;
    float[] previousCoeffs;
    float smoothedGain;
    
    /**
     * Writes output[k] = factor^k * input[k] for k = 0..order, so both arrays need order + 1
     * entries. For example, factor 0.9 gives weights 1, 0.9, 0.81 and so on.
     */
    public static final void applyPowers(final float factor, final float[] input, final float[] output, final int order) {
        float power = 1.0f;
        for (int k = 0; k < order + 1; ++k) {
            output[k] = power * input[k];
            power *= factor;
        }
    }
    
    /**
     * Filters signal in place. memory holds order delayed states starting at memoryOffset and
     * carries them across calls. numerator and denominator need order + 1 entries; denominator[0]
     * is never read, so it is taken as 1.
     */
    public static final void runLattice(final float[] signal, final int offset, final float[] numerator, final float[] denominator, final int length, final int order, final float[] memory, final int memoryOffset) {
        for (int i = 0; i < length; ++i) {
            final float input = signal[offset + i];
            signal[offset + i] = numerator[0] * input + memory[memoryOffset];
            final float output = signal[offset + i];
            for (int k = 0; k < order - 1; ++k) {
                memory[memoryOffset + k] = memory[memoryOffset + k + 1] + numerator[k + 1] * input - denominator[k + 1] * output;
            }
            memory[memoryOffset + order - 1] = numerator[order] * input - denominator[order] * output;
        }
    }
    
    /**
     * All-pole counterpart of runLattice: each output is the input plus memory[0], and the states
     * are updated from the output alone. coeffs[0] is not read, and memory (order entries from
     * index 0) persists across calls.
     */
    public static final void runDirect(final float[] input, final int inputOffset, final float[] coeffs, final float[] output, final int outputOffset, final int length, final int order, final float[] memory) {
        for (int i = 0; i < length; ++i) {
            output[outputOffset + i] = input[inputOffset + i] + memory[0];
            for (int k = 0; k < order - 1; ++k) {
                memory[k] = memory[k + 1] - coeffs[k + 1] * output[outputOffset + i];
            }
            memory[order - 1] = -coeffs[order] * output[outputOffset + i];
        }
    }
    
    /**
     * input needs at least lag + 1 samples before i, for both this lag and the stored one, because
     * the taps read from i - lag - 1 to i - lag + 1.
     */
    public final void process(final float[] input, int i, final float[] output, final int j, final int length, final int lag, final float[] coeffs, float gain) {
        float outputEnergy = 0.0f;
        float inputEnergy = 0.0f;
        for (int k = i; k < i + length; ++k) {
            inputEnergy += input[k] * input[k];
        }
        final float coeffSum;
        // Half the summed current and previous taps limits the gain. Above 1.3 the gain is scaled
        // by 1.3 / sum; below 0.5 it is scaled by 2 * sum. For example, a sum of 2.6 halves it,
        // and so does a sum of 0.25.
        if ((coeffSum = 0.5f * Math.abs(coeffs[0] + coeffs[1] + coeffs[2] + this.previousCoeffs[0] + this.previousCoeffs[1] + this.previousCoeffs[2])) > 1.3f) {
            gain *= 1.3f / coeffSum;
        }
        if (coeffSum < 0.5f) {
            gain *= coeffSum * 2.0f;
        }
        final float step = 1.0f / length;
        float fade = 0.0f;
        // cross-fade between the previous and the current pitch filter
        for (int k = 0; k < length; ++k) {
            fade += step;
            // fade rises by 1/length each sample and reaches 1 on the last one. The new filter's
            // weight grows while the previous filter's weight falls.
            output[j + k] = input[i] + gain * fade * (coeffs[0] * input[i - lag + 1] + coeffs[1] * input[i - lag] + coeffs[2] * input[i - lag - 1]) + gain * (1.0f - fade) * (this.previousCoeffs[0] * input[i - this.lag + 1] + this.previousCoeffs[1] * input[i - this.lag] + this.previousCoeffs[2] * input[i - this.lag - 1]);
            ++i;
        }
        this.previousCoeffs[0] = coeffs[0];
        this.previousCoeffs[1] = coeffs[1];
        this.previousCoeffs[2] = coeffs[2];
        // Saved so the next frame fades out from this filter.
        this.lag = lag;
        for (int k = j; k < j + length; ++k) {
            outputEnergy += output[k] * output[k];
        }
        float ratio;
        // The ratio sqrt(inputEnergy / outputEnergy) is clamped to 0.5..1, so this step can only
        // attenuate. The added 0.1 keeps silent output from dividing by zero.
        if ((ratio = (float)Math.sqrt(inputEnergy / (outputEnergy + 0.1f))) < 0.5f) {
            ratio = 0.5f;
        }
        if (ratio > 1.0f) {
            ratio = 1.0f;
        }
        for (int k = j; k < j + length; ++k) {
            // A one-pole smoother (0.96 old, 0.04 new) applied per sample. smoothedGain starts at
            // 0 and moves gradually across frames.
            this.smoothedGain = 0.96f * this.smoothedGain + 0.04f * ratio;
            output[k] *= this.smoothedGain;
        }
    }
    
    public AdaptiveFilter() {
        super();
        this.previousCoeffs = new float[3];
    }
}
