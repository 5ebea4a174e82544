/*
 * Holds 42 floats of scratch state for process, which turns paired input coefficients into an
 * output sequence. enforceSpacing clamps an ascending array into a range and keeps a minimum gap
 * between neighbours.
 */
package unnamed;

public final class SpectrumSmoother
{
    private float[] state;
    
    public SpectrumSmoother() {
        this.state = new float[42];
    }
    
    public final void process(final float[] input, final float[] output, final int order) {
        final int half = order / 2;
        int tail = 0;
        // Clears the state used by half stages; with 42 slots, half can be at most 10, so order is
        // at most 21.
        for (int i = 0; i < half * 4 + 2; ++i) {
            this.state[i] = 0.0f;
        }
        float sumP = 1.0f;
        float sumQ = 1.0f;
        // Feeds 1 on the first pass and 0 afterwards through half two-tap stages per chain, with P
        // using even inputs and Q odd ones. Each output is half of (P plus its last value) plus (Q
        // minus its last value).
        for (int j = 0; j <= order; ++j) {
            int pair = 0;
            for (int k = 0; k < half; ++k) {
                final int base = k * 4;
                final int prev = base + 1;
                final int qBase = prev + 1;
                tail = qBase + 1;
                final float nextP = sumP - 2.0f * input[pair] * this.state[base] + this.state[prev];
                final float nextQ = sumQ - 2.0f * input[pair + 1] * this.state[qBase] + this.state[tail];
                this.state[prev] = this.state[base];
                this.state[tail] = this.state[qBase];
                this.state[base] = sumP;
                this.state[qBase] = sumQ;
                sumP = nextP;
                sumQ = nextQ;
                pair += 2;
            }
            output[j] = 0.5f * (sumP + this.state[tail + 1] + (sumQ - this.state[tail + 2]));
            this.state[tail + 1] = sumP;
            this.state[tail + 2] = sumQ;
            sumQ = (sumP = 0.0f);
        }
    }
    
    /**
     * Example, count 3: [0.001, 1.0, 1.001] becomes [0.002, 0.9995, 1.001], because 1.0 exceeds
     * 1.001-0.002 and moves to the midpoint of 1.0 and 0.999.
     */
    public static void enforceSpacing(final float[] values, final int count) {
        if (values[0] < 0.002f) {
            values[0] = 0.002f;
        }
        if (values[count - 1] > 3.1395926f) {
            values[count - 1] = 3.1395926f;
        }
        for (int i = 1; i < count - 1; ++i) {
            if (values[i] < values[i - 1] + 0.002f) {
                values[i] = values[i - 1] + 0.002f;
            }
            if (values[i] > values[i + 1] - 0.002f) {
                values[i] = 0.5f * (values[i] + values[i + 1] - 0.002f);
            }
        }
    }
}
