package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * BlackberryMain4_6 (which opens the ItemBinder view before its start) and the BlackBerry camera:
 * in a chat, the camera toggle launches the device's camera application (stand-in: it writes the
 * picture it takes into the device's file system and reports it in the file-system journal),
 * ConnectTask picks the new .jpg up through FileConnection and shows it, and FIRE sends it to Ben.
 */
public class BlackberryCameraJobTest {

	@Test
	public void cameraPictureIsPickedUpFromTheJournalAndSent() throws Exception {
		File device = Files.createTempDirectory("blackberry").toFile();
		File picture = new File(device, "seen.jpg");
		// A real JPEG is written, so the bytes compared later come from a decodable image.
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillOval(8, 8, 32, 32);
		ImageIO.write(image, "jpg", picture);
		// These properties are set before Handset.start, so the emulated device sees them.
		System.setProperty("user.home", device.getPath()); // MicroEmulator's file system: <user.home>/.microemulator/filesystem
		System.setProperty("supports.video.capture", "true");
		System.setProperty("stub.rim.camera", picture.getPath());
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start("com.melmelia.palringo.main.blackberry.BlackberryMain4_6", new String[] {"rim"}, port, new String[0]);
		// BlackberryMain4_6 must have registered an ItemBinder among the media manager's listeners
		// before sign-in.
		Object views = Handset.get(Handset.call(phone.app("MediaManager"), "getCacheOf",
				new Object[] {Handset.call(phone.app("MediaManager"), "getInstance", new Object[0])}), "listeners");
		boolean binder = false;
		for (int i = 0; i < ((Vector) views).size(); i++) {
			binder |= phone.app("ItemBinder").isInstance(((Vector) views).elementAt(i));
		}
		assertTrue(binder);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhoneOnline(port, "ben", "ben1");
		phone.press(Handset.RIGHT);
		phone.press(Handset.RIGHT);
		phone.press(Handset.FIRE);
		phone.waitForPanel("MessageScreen", 5000);
		phone.deviceKey(Handset.BLACKBERRY_MENU);
		phone.press(Handset.FIRE); // "Switch Aud/Img": the media toggles, the camera's first
		phone.press(Handset.FIRE); // the camera toggle
		Object camera = phone.waitForPanel("ConnectTask", 5000);
		// The photo appears only after ConnectTask reads the journal, so it is polled for up to
		// ten seconds.
		for (int i = 0; i < 100 && Handset.field(camera, "photo") == null; i++) {
			Thread.sleep(100);
		}
		// The shown and sent picture must be byte for byte the file that was taken, with no
		// re-encoding.
		byte[] taken = Files.readAllBytes(picture.toPath());
		assertArrayEquals(taken, (byte[]) Handset.field(camera, "photo"));
		phone.press(Handset.FIRE); // send
		// Ben's side sees Ann as 1001; this waits up to ten seconds for the image to arrive.
		for (int i = 0; i < 100 && Handset.call(ben, "receivedData", new Object[] {new Long(1001), "image"}) == null; i++) {
			Thread.sleep(100);
		}
		assertArrayEquals(taken, (byte[]) Handset.call(ben, "receivedData", new Object[] {new Long(1001), "image"}));
	}
}
