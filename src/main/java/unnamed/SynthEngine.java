/*
 * Holds the configuration and working buffers for frame-based sample synthesis. initChannels
 * builds filter, generator and codebook objects, binds them into parameter sets at indexes 1 to 8
 * of a 16-slot channels array, then calls allocateBuffers. That call fixes the frame geometry and
 * lag limits, allocates every buffer from frame size, hop size and order, clears the energy state
 * and sets ready to 1. Until initChannels or allocateBuffers has run, channels and all buffers are
 * null.
 */
package unnamed;

public class SynthEngine implements WindowConstants {
   public static final float[] SPEECH_COEFFS;
   public static final float[] PITCH_TABLE;
   protected SpectrumSmoother excitation = new SpectrumSmoother();
   protected AdaptiveFilter lpcState = new AdaptiveFilter();
   protected DrawParams[] channels;
   protected int channelCount;
   protected int ready;
   protected int frameSize;
   protected int hopSize;
   protected int subframeCount;
   /**
    * Holds frameSize * 3 / 2, the sample count that both buffer offsets leave at the end of their
    * buffers.
    */
   private int halfFrame;
   protected int order;
   protected int bufferSize;
   protected int minLag;
   protected int maxLag;
   protected float gain;
   protected float[] outputBuffer;
   protected int outputOffset;
   protected float[] historyBuffer;
   protected int historyOffset;
   protected float[] frameBuffer;
   protected float[] reflectionCoeffs;
   protected float[] predictorCoeffs;
   protected float[] prevCoeffs;
   protected float[] lineSpectra;
   protected float[] autocorrelation;
   protected float[] workBuffer;
   protected float[] pitchBuffer;
   protected float[] windowBuffer;
   protected float[] residualBuffer;
   protected float[] synthBuffer;
   protected float energy;
   protected float prevEnergy;
   protected float smoothedEnergy;
   protected int voicedFlag;
   protected int frameCounter;

   static {
      SPEECH_COEFFS = new float[]{-0.35F, 0.05F};
      PITCH_TABLE = new float[]{-2.79475F, -1.81066F, -1.16985F, -0.848119F, -0.58719F, -0.329818F, -0.063266F, 0.282826F};
   }

   public final void initChannels() {
      // The three narrow filters share the 5-bit table; the last two are separate instances with
      // identical arguments.
      PitchFilter pitchWide = new PitchFilter(WindowConstants.TABLE_7BIT, 7, 7);
      PitchFilter pitchNarrowFlat = new PitchFilter(WindowConstants.TABLE_5BIT, 5, 0);
      PitchFilter pitchNarrowFirst = new PitchFilter(WindowConstants.TABLE_5BIT, 5, 7);
      PitchFilter pitchNarrowSecond = new PitchFilter(WindowConstants.TABLE_5BIT, 5, 7);
      DampedResonator resonator = new DampedResonator();
      NoiseFilter noiseFilter = new NoiseFilter();
      VectorDequantizer offsetDequantizer = new VectorDequantizer(10, 4, OffsetTable.offsets, 4);
      VectorDequantizer widthDequantizer = new VectorDequantizer(10, 4, WidthTable.widths, 5);
      VectorDequantizer valueDequantizer = new VectorDequantizer(5, 8, ExcitationTable64.values, 6);
      VectorDequantizer coefficientDequantizer = new VectorDequantizer(8, 5, CoefficientTable.coefficients, 7);
      VectorDequantizer tableDequantizer = new VectorDequantizer(5, 8, ExcitationTable256.table, 8);
      VectorDequantizer lookupDequantizer = new VectorDequantizer(20, 2, LookupTables.COEFF_TABLE, 5);
      FilterTableGenerator filterTableGen = new FilterTableGenerator();
      WindowGenerator windowGen = new WindowGenerator();
      // Slots 0 and 9 to 15 stay null. Objects are shared across slots: pitchWide in 5 to 7,
      // valueDequantizer in 5 and 7, resonator in 1 and 8, and windowGen in 1 to 4 and 8.
      DrawParams[] params = new DrawParams[16];
      params[1] = new DrawParams(0, 1, 0, 0, windowGen, resonator, noiseFilter, 0.7F, 0.7F, -1.0F);
      params[2] = new DrawParams(0, 0, 0, 0, windowGen, pitchNarrowFlat, offsetDequantizer, 0.7F, 0.5F, 0.55F);
      params[3] = new DrawParams(-1, 0, 1, 0, windowGen, pitchNarrowFirst, widthDequantizer, 0.7F, 0.55F, 0.45F);
      params[4] = new DrawParams(-1, 0, 1, 0, windowGen, pitchNarrowSecond, coefficientDequantizer, 0.7F, 0.63F, 0.35F);
      params[5] = new DrawParams(-1, 0, 3, 0, filterTableGen, pitchWide, valueDequantizer, 0.7F, 0.65F, 0.25F);
      params[6] = new DrawParams(-1, 0, 3, 0, filterTableGen, pitchWide, tableDequantizer, 0.68F, 0.65F, 0.1F);
      params[7] = new DrawParams(-1, 0, 3, 1, filterTableGen, pitchWide, valueDequantizer, 0.65F, 0.65F, -1.0F);
      params[8] = new DrawParams(0, 1, 0, 0, windowGen, resonator, lookupDequantizer, 0.7F, 0.5F, 0.65F);
      this.channels = params;
      this.channelCount = 5;
      // 160-sample frames in 40-sample hops give 4 subframes, with order 10 and 640-sample
      // buffers.
      this.allocateBuffers(160, 40, 10, 640);
   }

   protected void allocateBuffers(int frameSize, int hopSize, int order, int bufferSize) {
      this.ready = 1;
      this.frameSize = frameSize;
      // Example: a frame of 160 gives 240, so with a buffer of 640 both offsets start at 400.
      this.halfFrame = frameSize * 3 / 2;
      this.hopSize = hopSize;
      // Integer division drops any remainder when frameSize is not a multiple of hopSize.
      this.subframeCount = frameSize / hopSize;
      this.order = order;
      this.bufferSize = bufferSize;
      // The lag limits are fixed at 17 and 144 whatever the arguments.
      this.minLag = 17;
      this.maxLag = 144;
      this.gain = 0.0F;
      this.outputBuffer = new float[bufferSize];
      this.outputOffset = bufferSize - this.halfFrame;
      this.historyBuffer = new float[bufferSize];
      this.historyOffset = bufferSize - this.halfFrame;
      this.frameBuffer = new float[frameSize];
      // With order 10, the order + 1 arrays have 11 entries, workBuffer has 50, and pitchBuffer
      // has one entry per subframe.
      this.reflectionCoeffs = new float[order + 1];
      this.predictorCoeffs = new float[order];
      this.prevCoeffs = new float[order];
      this.lineSpectra = new float[order];
      this.autocorrelation = new float[order + 1];
      this.workBuffer = new float[order * 5];
      this.pitchBuffer = new float[this.subframeCount];
      this.windowBuffer = new float[order + 1];
      this.residualBuffer = new float[order + 1];
      this.synthBuffer = new float[order + 1];
      // Each call starts the energy and counter state from zero, so calling again also resets it.
      this.smoothedEnergy = 0.0F;
      this.prevEnergy = 0.0F;
      this.energy = 0.0F;
      this.voicedFlag = 0;
      this.frameCounter = 0;
   }

   public int getFrameSize() {
      return this.frameSize;
   }
}
