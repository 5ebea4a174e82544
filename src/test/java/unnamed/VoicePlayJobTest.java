package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.Test;

/**
 * Voice messages that Ben (the handset, auto-audio on as by default) gets from Ann (a protocol
 * client) while their chat is open: a WAV one plays by itself and again on a tap on its bubble;
 * one in AMR plays through a file on the phone, as the JAD's X-Pax-Play-AMR-From-File asks; one in
 * Speex frames is decoded to a WAV on arrival and that plays. The
 * sound output stand-in keeps each clip it played. Needs the media stand-in (stubs/media) on the
 * class path before MicroEmulator's jar.
 */
public class VoicePlayJobTest {

	private static byte[] read(File file) throws Exception {
		// The clip file is written on another thread. Wait up to 5 s for it, then 200 ms more for
		// the write to finish.
		for (int i = 0; i < 50 && !file.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			all.write(buffer, 0, n);
		}
		in.close();
		return all.toByteArray();
	}

	/** Half a second of a tone as a WAV (8 kHz, 16-bit, mono), as the media stand-in's microphone records. */
	private static byte[] waveTone() throws Exception {
		ByteArrayOutputStream wave = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wave);
		// WAV is little-endian and DataOutputStream writes big-endian, hence each reverseBytes.
		out.writeBytes("RIFF");
		// The RIFF size is the 36 header bytes after this field plus 8000 data bytes (4000 samples
		// × 2).
		out.writeInt(Integer.reverseBytes(36 + 8000));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(8000));
		// The byte rate is 8000 Hz × 2 bytes = 16000, so the 8000 data bytes last half a second.
		out.writeInt(Integer.reverseBytes(16000));
		out.writeShort(Short.reverseBytes((short) 2));
		out.writeShort(Short.reverseBytes((short) 16));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(8000));
		for (int i = 0; i < 4000; i++) {
			out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000))));
		}
		return wave.toByteArray();
	}

	@Test
	public void receivedVoicePlaysByItselfAndOnATap() throws Exception {
		File speaker = File.createTempFile("speaker", "");
		// createTempFile and then delete gives a fresh path that does not exist yet. The folder is
		// made later.
		speaker.delete();
		File home = File.createTempFile("home", "");
		home.delete();
		// the phone's file system has the root the AMR file goes to (file:///filesystem/)
		new File(home, ".microemulator/filesystem/filesystem").mkdirs();
		System.setProperty("user.home", home.getPath());
		System.setProperty("stub.media.output", speaker.getPath());
		System.setProperty("microedition.media.version", "1.1");
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[] {"X-Pax-Play-AMR-From-File: true"});
		phone.signIn("ben", "ben1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		Object ann = Handset.otherPhoneOnline(port, "ann", "ann1");

		byte[] voice = waveTone();
		Handset.call(ann, "sendMedia", new Object[] {new Long(1002), voice, "audio/x-wav"});
		byte[] played = read(new File(speaker, "clip-1.wav"));
		assertArrayEquals(voice, played);

		Object[] blocks = (Object[]) Handset.call(Handset.get(Handset.get(chat, "historyPanel"), "content"), "getChildren", new Object[0]);
		Object bubble = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		assertEquals("Voice message", Handset.field(bubble, "bodyText"));
		phone.tap(bubble);
		// The tap plays the same bytes again as the second clip.
		assertArrayEquals(played, read(new File(speaker, "clip-2.wav")));

		byte[] amr = new byte[1500];
		// The AMR magic header comes first, then filler bytes. Played from a file, they must reach
		// the speaker unchanged.
		System.arraycopy("#!AMR\n".getBytes("US-ASCII"), 0, amr, 0, 6);
		for (int i = 6; i < amr.length; i++) {
			amr[i] = (byte) (i * 7);
		}
		Handset.call(ann, "sendMedia", new Object[] {new Long(1002), amr, "audio/amr"});
		assertArrayEquals(amr, read(new File(speaker, "clip-3.amr")));

		byte[] speex = SpeechDecodeTest.speexTone();
		Handset.call(ann, "sendMedia", new Object[] {new Long(1002), speex, "audio/speex"});
		// Speex is decoded on arrival, so the played clip is the WAV that decodeAudio makes of it.
		assertArrayEquals(Callback.decodeAudio(speex), read(new File(speaker, "clip-4.wav")));
	}
}
