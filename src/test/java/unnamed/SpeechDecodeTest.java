package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.xiph.speex.SpeexEncoder;

public class SpeechDecodeTest {

	/**
	 * One second of a 440 Hz tone, Speex-encoded (narrow band, 8 kHz) in the framing a voice message
	 * comes in: [2-byte little-endian length][frame]...
	 */
	static byte[] speexTone() {
		SpeexEncoder encoder = new SpeexEncoder();
		// Mode 0 is narrow band, then quality 8, 8000 Hz and one channel.
		encoder.init(0, 8, 8000, 1);
		// A narrow-band frame is 160 samples, 20 ms at 8 kHz. Fifty frames make one second.
		short[] pcm = new short[160];
		byte[] frame = new byte[200];
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		for (int f = 0; f < 50; f++) {
			for (int i = 0; i < 160; i++) {
				// The phase runs on the sample's index in the whole message, so the tone has no
				// jump between frames.
				pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * 160 + i) / 8000));
			}
			encoder.processData(pcm, 0, 160);
			int length = encoder.getProcessedData(frame, 0);
			message.write(length & 0xFF);
			// This is the high byte of the little-endian length.
			message.write(length >> 8);
			message.write(frame, 0, length);
		}
		return message.toByteArray();
	}

	/** Decoded, the message is a WAV with 160 samples per frame that carry the tone, not silence. */
	@Test
	public void voiceMessageDecodesToAudibleWav() throws Exception {
		byte[] wav = Callback.decodeAudio(speexTone());

		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// A 44-byte header plus 50 × 160 samples × 2 bytes gives 16044 bytes.
		assertEquals(44 + 50 * 160 * 2, wav.length);
		int loudest = 0;
		for (int i = 44; i < wav.length; i += 2) {
			loudest = Math.max(loudest, Math.abs((short) ((wav[i] & 0xFF) | (wav[i + 1] << 8))));
		}
		// The tone went in at amplitude 8000. Anything above 2000 after lossy coding shows it is
		// not silence.
		assertTrue("loudest sample " + loudest, loudest > 2000);
	}
}
