package unnamed;

/**
 * The settings of one speech decoder sub-mode: pitch flags, the LSP quantiser, the long-term
 * predictor and innovation codebook, and the enhancement and comb gains.
 */
public final class DrawParams
{
    public int lbrPitch;
    public int forcedPitchGain;
    public int haveSubframeGain;
    public int doubleCodebook;
    public WindowFunction lspQuant;
    public SampleProcessor ltp;
    public FloatTransform innovation;
    public float lpcEnhK1;
    public float lpcEnhK2;
    public float combGain;
    
    public DrawParams(final int lbrPitch, final int forcedPitchGain, final int haveSubframeGain, final int doubleCodebook, final WindowFunction lspQuant, final SampleProcessor ltp, final FloatTransform innovation, final float lpcEnhK1, final float lpcEnhK2, final float combGain) {
        super();
        this.lbrPitch = lbrPitch;
        this.forcedPitchGain = forcedPitchGain;
        this.haveSubframeGain = haveSubframeGain;
        this.doubleCodebook = doubleCodebook;
        this.lspQuant = lspQuant;
        this.ltp = ltp;
        this.innovation = innovation;
        this.lpcEnhK1 = lpcEnhK1;
        this.lpcEnhK2 = lpcEnhK2;
        this.combGain = combGain;
    }
}
