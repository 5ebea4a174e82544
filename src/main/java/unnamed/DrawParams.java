package unnamed;

/**
 * Plain holder for a drawing area plus the processing objects and float settings used with it.
 */
public final class DrawParams
{
    public int x;
    public int y;
    public int width;
    public int height;
    public WindowFunction windowFunction;
    public SampleProcessor processor;
    public FloatTransform transform;
    public float gain;
    public float decay;
    public float mix;
    
    public DrawParams(final int x, final int y, final int width, final int height, final WindowFunction windowFunction, final SampleProcessor processor, final FloatTransform transform, final float gain, final float decay, final float mix) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.windowFunction = windowFunction;
        this.processor = processor;
        this.transform = transform;
        this.gain = gain;
        this.decay = decay;
        this.mix = mix;
    }
}
