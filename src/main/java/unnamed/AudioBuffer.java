/*
 * Runs the decoder over one input block per call and collects the output as 16-bit PCM that
 * takePcmBytes drains as bytes. submitInput copies a block into the bit reader, or passes null to
 * signal end of input. decodeFrame then has the decoder write float samples, clamps them to the
 * short range, rounds them and appends them to pcm. pcm keeps growing across calls until it is
 * drained. The constructor leaves decoder, samples, pcm and frameSize unset, so they must be
 * assigned before the first submitInput.
 */
package unnamed;

public final class AudioBuffer {
   public int readOffset;
   public int channels;
   public float[] samples;
   public short[] pcm;
   public int pcmCount;
   public BitReader input;
   public Processor decoder;
   public int frameSize;

   public AudioBuffer() {
      this.input = new BitReader();
      this.readOffset = 0;
      this.channels = 0;
   }

   /**
    * Writes each sample low byte first and returns two bytes per sample, so three samples give 6,
    * then resets the count. A count of zero or less is returned unchanged. out must hold at least
    * twice pcmCount bytes.
    */
   public final int takePcmBytes(byte[] out) {
      if (this.pcmCount <= 0) {
         return this.pcmCount;
      } else {
         for(int i = 0; i < this.pcmCount; ++i) {
            int offset = i << 1;
            out[offset] = (byte)this.pcm[i];
            out[offset + 1] = (byte)(this.pcm[i] >> 8);
         }

         int byteCount = this.pcmCount << 1;
         this.pcmCount = 0;
         return byteCount;
      }
   }

   /**
    * Copies length bytes to the start of the reader's buffer and rewinds both positions, so each
    * block is read from its first bit.
    */
   public final void submitInput(byte[] data, int length) throws DecodeException {
      if (data == null) {
         this.decodeFrame(true);
      } else {
         BitReader sink = this.input;
         int i;
         for(i = 0; i < length; ++i) {
            sink.data[i] = data[i];
         }

         sink.bytePos = 0;
         sink.bitPos = 0;
         this.decodeFrame(false);
      }
   }

   private void decodeFrame(boolean endOfInput) throws DecodeException {
      if (endOfInput) {
         this.decoder.process(null, this.samples);
      } else {
         this.decoder.process(this.input, this.samples);
      }

      if (this.channels == 2) {
         this.decoder.fill(this.samples, this.frameSize);
      }

      int i;
      // Clamping first keeps the later short cast inside range; for example 40000.0 becomes 32767.
      for(i = 0; i < this.frameSize * this.channels; ++i) {
         if (this.samples[i] > 32767.0F) {
            this.samples[i] = 32767.0F;
         } else if (this.samples[i] < -32768.0F) {
            this.samples[i] = -32768.0F;
         }
      }

      for(i = 0; i < this.frameSize * this.channels; ++i) {
         // Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3.
         this.pcm[this.pcmCount] = this.samples[i] > 0.0F ? (short)((int)(this.samples[i] + 0.5)) : (short)((int)(this.samples[i] - 0.5));
         ++this.pcmCount;
      }

   }
}
