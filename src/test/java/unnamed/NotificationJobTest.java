package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/**
 * A message that arrives while Ann's handset shows another screen (the home tab): the chats tab
 * gets its unread badge and, as the settings have it by default (new-message sound on), the
 * new-message sound plays; the sound output stand-in keeps what it played. Needs the media
 * stand-in (stubs/media) on the class path before MicroEmulator's jar.
 */
public class NotificationJobTest {

	/**
	 * Reads until read gives 0 or -1 and closes the stream, so the bytes can be compared whole.
	 */
	private static byte[] read(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream all = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			all.write(buffer, 0, n);
		}
		in.close();
		return all.toByteArray();
	}

	@Test
	public void anIncomingMessageSetsTheBadgeAndPlaysTheNewMessageSound() throws Exception {
		// The clip is looked for inside this path, so the temporary file is deleted at once and
		// only its unique name is kept.
		File speaker = File.createTempFile("speaker", "");
		speaker.delete();
		speaker.deleteOnExit();
		// Set before the handset starts.
		System.setProperty("stub.media.output", speaker.getPath());
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object home = phone.panel();
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		Handset.call(ben, "send", new Object[] {new Long(1001), "are you there?"});

		File clip = new File(speaker, "clip-1.wav");
		// Polls up to 50 × 100 ms = 5 s; a clip still missing then fails at the FileInputStream
		// below.
		for (int i = 0; i < 50 && !clip.exists(); i++) {
			Thread.sleep(100);
		}
		assertArrayEquals(read(NotificationJobTest.class.getResourceAsStream("/raw/new_message.wav")), read(new FileInputStream(clip)));
		// The message must not switch screens: the home tab is still the panel shown.
		assertEquals(home, phone.panel());
		// Index 1 of the tab bar's badges is the chats tab's.
		assertEquals(true, ((boolean[]) Handset.get(Handset.get(home, "tabBar"), "badges"))[1]);
	}
}
