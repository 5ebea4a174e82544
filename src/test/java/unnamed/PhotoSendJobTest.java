package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A photo from the chat's camera toggle: Ann (the handset, with the media stand-in's camera) opens
 * the camera page from her chat with Ben, takes the snapshot with Capture and sends it with Send;
 * Ben (a protocol client) gets the picture and Ann's chat shows it. A picture over the size limit
 * (129023 bytes) is refused with the "too large" help and nothing more goes out. Needs the media
 * stand-in (stubs/media) on the class path before MicroEmulator's jar.
 */
public class PhotoSendJobTest {

	/**
	 * With noise the JPEG compresses poorly, so 600×600 lands over the 129023-byte limit while the
	 * 160×120 gradient stays under it; seed 1 makes the noise the same every run.
	 */
	private static File picture(int width, int height, boolean noise) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Random random = new Random(1);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Red rises with x and blue with y: x = 80 of 160 gives red 127.
				image.setRGB(x, y, noise ? random.nextInt() : (x * 255 / width) << 16 | (y * 255 / height));
			}
		}
		File file = File.createTempFile("camera", ".jpg");
		file.deleteOnExit();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	private static String leftKey(Handset phone) throws Exception {
		// The left soft key's label, or null while no command is there.
		Object command = Handset.call(Handset.get(phone.panel(), "overlay"), "getLeftCommand", new Object[0]);
		return command == null ? null : (String) Handset.call(command, "getLabel", new Object[0]);
	}

	/** From the chat's text mode: the media toggles, the camera toggle, Capture once offered, then Send. */
	private static void takeAndSend(Handset phone) throws Exception {
		phone.press(Handset.SOFT_LEFT);
		phone.press(Handset.FIRE);
		phone.waitForPanel("Session", 5000);
		// Waits up to 5 s for Capture; pressing earlier would hit another command. After a timeout
		// the key is pressed anyway.
		for (int i = 0; i < 50 && !"Capture".equals(leftKey(phone)); i++) {
			Thread.sleep(100);
		}
		phone.press(Handset.SOFT_LEFT);
		for (int i = 0; i < 50 && !"Send".equals(leftKey(phone)); i++) {
			Thread.sleep(100);
		}
		phone.press(Handset.SOFT_LEFT);
		phone.waitForPanel("MessageScreen", 5000);
	}

	@Test
	public void theCameraTogglesSnapshotIsSentAndAnOversizedOneRefused() throws Exception {
		File photo = picture(160, 120, false);
		// Set before the handset starts.
		System.setProperty("supports.audio.capture", "true");
		System.setProperty("supports.video.capture", "true");
		System.setProperty("microedition.media.version", "1.1");
		System.setProperty("stub.media.camera", photo.getPath());
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		// Two tabs right to the contacts, then FIRE opens Ben.
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);

		takeAndSend(phone);
		byte[] received = null;
		for (int i = 0; i < 100 && received == null; i++) {
			Thread.sleep(100);
			received = (byte[]) Handset.call(ben, "receivedData", new Object[] {new Long(1001), "image/jpeg"});
		}
		// Ben must get the camera file's exact bytes.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), received);
		Object content = Handset.get(Handset.get(chat, "historyPanel"), "content");
		Object[] blocks = (Object[]) Handset.call(content, "getChildren", new Object[0]);
		Object bubble = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		assertEquals("Picture message", Handset.field(bubble, "bodyText"));

		File big = picture(600, 600, true);
		// The next Capture takes this larger file.
		System.setProperty("stub.media.camera", big.getPath());
		takeAndSend(phone);
		Object status = Handset.field(Handset.get(chat, "historyPanel"), "statusLine");
		assertEquals("Please send a smaller picture or a shorter voice message.", Handset.call(status, "getText", new Object[0]));
		// Gives anything that would still go out time to show up.
		Thread.sleep(1000);
		// Still one bubble and one block: the refused picture added nothing.
		assertEquals(1, ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0])).length);
		assertEquals(1, ((Integer) Handset.call(content, "getChildCount", new Object[0])).intValue());
	}
}
