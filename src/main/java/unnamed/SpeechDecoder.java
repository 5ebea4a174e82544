package unnamed;

import java.io.StreamCorruptedException;
import org.xiph.speex.Bits;
import org.xiph.speex.NbDecoder;

/**
 * The narrow-band speech decoder: SynthEngine sets up the frame layout (160 samples at 8 kHz),
 * and each frame is decoded by the JSpeex narrow-band decoder (org.xiph.speex.NbDecoder).
 */
public final class SpeechDecoder extends SynthEngine implements Processor {
   private NbDecoder decoder;
   private boolean enhanced;
   private final Bits bits = new Bits();

   public final void init() {
      this.initChannels();
      this.decoder = new NbDecoder();
      // nbinit must run before the first decode.
      this.decoder.nbinit();
      this.bits.init();
   }

   /** Turns on the perceptual enhancement (post-filter) of the decoded speech. */
   public final void prepare() {
      this.enhanced = true;
      // Needs init first: decoder is null until then.
      this.decoder.setPerceptualEnhancement(this.enhanced);
   }

   /** Decodes one frame into sample; a null reader stands for a lost frame. */
   public final int process(BitReader reader, float[] sample) throws DecodeException {
      try {
         if (reader == null) {
            return this.decoder.decode(null, sample);
         }
         // The one Bits object is refilled for every frame.
         reader.copyTo(this.bits);
         return this.decoder.decode(this.bits, sample);
      } catch (StreamCorruptedException e) {
         // Only the message of the corrupt-stream error is kept.
         throw new DecodeException(e.getMessage());
      }
   }

   public final void fill(float[] buf, int blockPts) {
      this.decoder.decodeStereo(buf, blockPts);
   }

   /** Starts over with fresh decoder state, keeping the enhancement setting. */
   public final void reset() {
      // init makes a new decoder, so the enhancement setting is applied to it again.
      this.init();
      this.decoder.setPerceptualEnhancement(this.enhanced);
   }

   /** The number of samples one process call writes per channel. */
   public final int getSize() {
      return this.decoder.getFrameSize();
   }
}
