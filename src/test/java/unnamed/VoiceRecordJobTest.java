package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A voice message from the chat's microphone toggle: Ann (the handset, with the media stand-in's
 * microphone) switches her chat with Ben to the media toggles, moves to the microphone and presses
 * it; a microphone that cannot open gives "Recording error" and nothing goes out. With a working
 * one, the toggle starts the recording and the Send button ends it: Ben (a protocol client) gets
 * what the recorder made, with the content type it reported, and Ann's chat shows the bubble.
 * Needs the media stand-in (stubs/media) on the class path before MicroEmulator's jar.
 */
public class VoiceRecordJobTest {

	@Test
	public void theMicrophoneToggleRecordsAndSendButtonSends() throws Exception {
		System.setProperty("supports.audio.capture", "true");
		System.setProperty("supports.video.capture", "true");
		System.setProperty("microedition.media.version", "1.1");
		// A microphone file that does not exist makes the first recording fail.
		System.setProperty("stub.media.microphone", "/no/such/microphone.wav");
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		phone.press(Handset.SOFT_LEFT);
		phone.press(Handset.RIGHT);

		phone.press(Handset.FIRE);
		assertTrue(phone.waitForAlert(5000).startsWith("Recording error"));
		phone.press(Handset.FIRE);
		Thread.sleep(500);
		// After the error, no audio from Ann reached Ben.
		assertNull(Handset.call(ben, "receivedData", new Object[] {new Long(1001), "audio"}));

		// The property changes on the running handset between two presses. The second recording
		// must pick up the tone.
		System.setProperty("stub.media.microphone", "tone:440");
		Object recorder = Handset.call(phone.app("VoiceRecorder"), "getInstance", new Object[0]);
		phone.press(Handset.FIRE);
		// Wait up to 5 s for the recording to start, then record about a second of sound.
		for (int i = 0; i < 50 && !Boolean.TRUE.equals(Handset.get(recorder, "active")); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		phone.press(Handset.FIRE);
		byte[] received = null;
		for (int i = 0; i < 100 && received == null; i++) {
			Thread.sleep(100);
			// The lookup uses the content type the recorder reported, so a wrong type still finds
			// the data and fails only at the next check.
			received = (byte[]) Handset.call(ben, "receivedData", new Object[] {new Long(1001), Handset.get(recorder, "contentType")});
		}
		assertEquals("audio/x-wav", Handset.get(recorder, "contentType"));
		// More than 512 bytes is more than a bare header, so some sound was recorded.
		assertTrue(received.length > 512);
		assertArrayEquals((byte[]) Handset.get(recorder, "data"), received);
		Object[] blocks = (Object[]) Handset.call(Handset.get(Handset.get(chat, "historyPanel"), "content"), "getChildren", new Object[0]);
		Object bubble = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		assertEquals("Voice message", Handset.field(bubble, "bodyText"));
	}
}
