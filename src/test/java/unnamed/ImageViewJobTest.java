package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * A picture Ann (a protocol client) sent: Ben (the handset) opens the conversation from his chats
 * tab, its bubble shows the thumbnail, and a tap on it opens the picture full screen on the
 * capture page (image mode); Back returns to the chat. Needs the media stand-in (stubs/media) on
 * the class path before MicroEmulator's jar.
 */
public class ImageViewJobTest {

	/**
	 * Follows getFocusedChild down to the innermost focused widget. Returns the widget itself when
	 * nothing inside it has focus.
	 */
	private static Object focused(Object widget) throws Exception {
		for (Object child; (child = Handset.call(widget, "getFocusedChild", new Object[0])) != null;) {
			widget = child;
		}
		return widget;
	}

	@Test
	public void aReceivedPictureShowsAsThumbnailAndOpensFullScreen() throws Exception {
		BufferedImage image = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 150; y++) {
			for (int x = 0; x < 200; x++) {
				// A gradient: red follows x (0..199), green follows y (0..149), blue is fixed at
				// 0x80.
				image.setRGB(x, y, x << 16 | y << 8 | 0x80);
			}
		}
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		int port = Handset.startServer("/seed-test.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ben", "ben1");
		Object ann = Handset.otherPhoneOnline(port, "ann", "ann1");
		// The picture goes out before Ben opens his chats tab, so its row appears only when it
		// arrives.
		Handset.call(ann, "sendMedia", new Object[] {new Long(1002), jpeg.toByteArray(), "image/jpeg"});

		phone.press(Handset.RIGHT);
		// Wait up to 5 s until the focused widget in the tab is a message row. Pressing FIRE
		// earlier would open the wrong thing.
		for (int i = 0; i < 50 && !focused(phone.panel()).getClass().getName().equals("unnamed.MessageItem"); i++) {
			Thread.sleep(100);
		}
		phone.press(Handset.FIRE);
		Object chat = phone.waitForPanel("MessageScreen", 5000);
		Object[] blocks = (Object[]) Handset.call(Handset.get(Handset.get(chat, "historyPanel"), "content"), "getChildren", new Object[0]);
		// The first child of the first history block is the bubble, because the picture is the
		// only message in this conversation.
		Object bubble = ((Object[]) Handset.call(blocks[0], "getChildren", new Object[0]))[0];
		assertEquals("Picture message", Handset.field(bubble, "bodyText"));
		// The thumbnail is set after the bubble is built, so it is polled on its own.
		for (int i = 0; i < 50 && Handset.field(bubble, "thumbnail") == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(Handset.field(bubble, "thumbnail"));

		phone.tap(bubble);
		Object page = phone.waitForPanel("Session", 5000);
		Object canvas = Handset.field(page, "canvas");
		for (int i = 0; i < 50 && Handset.field(canvas, "capturedImage") == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(Handset.field(canvas, "capturedImage"));
		// imageSize must equal the byte count of the JPEG that was sent.
		assertEquals(new Integer(jpeg.size()), Handset.field(canvas, "imageSize"));
		// inCaptureMode is read from the canvas class, not the instance. FALSE means the page is
		// in image mode.
		assertEquals(Boolean.FALSE, Handset.get(canvas.getClass(), "inCaptureMode"));

		phone.press(Handset.SOFT_RIGHT);
		// Back must return to the same MessageScreen instance that was opened.
		assertEquals(chat, phone.waitForPanel("MessageScreen", 5000));
	}
}
