package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The message texts as the screens build them, from the real /props/messages_en.properties. */
public class MessagesTest {

	@Test
	public void indexedVariantWinsElseThePlainKeyTakesTheNumber() throws Exception {
		Messages.load("en", null);
		// Index 1 has its own variant. Index 3 has none, so the plain key takes the number.
		assertEquals("Yesterday", Messages.getIndexedMessage("messageOverviewNumDaysAgo", 1));
		assertEquals("3 days ago", Messages.getIndexedMessage("messageOverviewNumDaysAgo", 3));
		// an empty variant is a text too: no unread messages show nothing, not "0 new"
		assertEquals("", Messages.getIndexedMessage("numUnreadMessagesDisplay", 0));
		// With only the platform argument given, only its placeholder is filled. The others stay
		// as written.
		assertEquals("{4} {1} by {5}. Platform: Nokia. Free memory: {2} of {3} bytes. Help and FAQ: {6}",
				Messages.formatMessage("alertBodyAbout", "Nokia", null));
	}
}
