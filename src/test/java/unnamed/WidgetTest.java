/*
 * Checks single behaviours of the widget classes with no device behind them, each test building
 * components by hand. The static block binds a Theme and a Platform once, before any test runs.
 * The platform's text editor and image decoder give null, and the measureWidth overloads that take
 * maxWidth return six times that argument rather than measuring the text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The widget toolkit on its own, with no host device: the look and feel's fonts are fixed-size
 * stand-ins (6 px a character, lines 10 px high) and a Graphics keeps the anchor of the last image.
 */
public class WidgetTest {
	static {
		SessionHolder.bind(new Theme(), new Platform() {
			private final Object lock = new Object();

			public Object getLock() {
				return lock;
			}

			public AbstractChatField createTextEditor(String title, String label, int mode, GameApp handler, ModeFlags flags) {
				return null;
			}

			public TextRenderer createFont(int face, int size) {
				return new TextRenderer() {
					public void drawText(Graphics g, String s, int x, int y, int anchor) {
					}

					public void drawTextBounded(Graphics g, String s, int x, int y, int w, int h, int flags) {
					}

					public int measureWidth(String text, int length, int maxWidth, int space) {
						return 6 * maxWidth;
					}

					public int measureWidth(String text, int length, int maxWidth) {
						return 6 * maxWidth;
					}

					public int measureWidth(String s) {
						return 6 * s.length();
					}

					public int getLineHeight() {
						return 10;
					}
				};
			}

			public Encoder decodeImage(byte[] data, int width, int height) {
				return null;
			}
		});
	}

	@Test
	public void focusGivenAfterTheFocusedChildIsRemovedIsActive() {
		Component list = new Component();
		list.enabled = true;
		Component first = new Component();
		Component second = new Component();
		list.addChild(first);
		list.addChild(second);
		list.removeChild(first);
		// Focus is given only after first, the first child added, has been removed, and second
		// must then report focus.
		list.setFocus(second);
		assertTrue(second.isFocused());
	}

	/**
	 * The timeout turns a findNext that never returns into a failure after five seconds instead of
	 * a hung run; with both children unfocusable the expected answer is null.
	 */
	@Test(timeout = 5000)
	public void cyclicNavigationWithNothingFocusableFindsNothing() {
		Component a = new Component();
		Component b = new Component();
		a.setFocusable(false);
		b.setFocusable(false);
		assertNull(new CyclicLayout(true).findNext(new Component[] {a, b}, 2, a, 6));
	}

	@Test
	public void emptyScrollViewLaysOut() {
		Component content = new Component();
		// Content 20 wide and 0 high sits in a view 100 wide and 0 high, so nothing can scroll and
		// the offset must stay 0.
		content.setPreferredSize(20, 0);
		PanelLink view = new PanelLink(content);
		view.setBounds(0, 0, 100, 0);
		assertEquals(0, view.getScrollOffset());
	}

	@Test
	public void dragSamplesOfOneMillisecondGiveAFiniteFling() throws Exception {
		Component content = new Component();
		Component row = new Component();
		row.setPreferredSize(100, 200);
		content.addChild(row);
		PanelLink view = new PanelLink(content);
		new Component().addChild(view);
		view.setBounds(0, 0, 100, 50);
		view.onShow();
		TouchPoint point = new TouchPoint();
		point.y = 40;
		assertTrue(view.onPress(point));
		point.y = 30;
		view.handlePointerDrag(point);
		view.handlePointerDrag(point);
		// get(null) works only because the field is static, so one tracker is shared by every
		// PanelLink.
		Field field = PanelLink.class.getDeclaredField("velocityTracker");
		field.setAccessible(true);
		ScrollAnimator tracker = (ScrollAnimator) field.get(null);
		// Setting the last sample time equal to the previous one leaves no time between the two
		// drag samples at y 30, and the release must still give a velocity of exactly 0.0.
		tracker.lastTime = tracker.previousTime;
		view.handlePointerRelease(point);
		assertEquals(0.0, tracker.velocity, 0.0);
	}

	@Test
	public void iconOfARightAlignedLineIsDrawnLeftAnchored() {
		KeywordTrie smileys = new KeywordTrie(false, false);
		smileys.addKeyword(":)", new IconAdapter(Icon.load((Image) null)));
		WrappedLine line = (WrappedLine) WrappedLine.wrapText(SessionHolder.current.getDefaultFont(), "hi :)", 200, smileys).lastElement();
		// Starts at -1 so the test fails if drawImage is never called.
		final int[] anchor = {-1};
		GraphicsUtil.drawAligned(new Graphics() {
			public void drawImage(Image image, int x, int y, int a) {
				anchor[0] = a;
			}
		}, line, 0, 200, 10, Graphics.RIGHT | Graphics.TOP);
		// Drawn in a right-aligned slot, the icon must still be anchored at its left edge.
		assertEquals(Graphics.LEFT | Graphics.TOP, anchor[0]);
	}
}
