package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Ann (the handset, signed in with "Remember password") changes her presence from the badge of
 * her account row on the home tab: away, then offline (sign-out), then online again (sign-in with
 * the remembered password). Ben (a protocol client), her contact, sees each change.
 */
public class OnlineStatusJobTest {

	/**
	 * Polls Ben's view of account 1001 for up to 100 × 100 ms = 10 s, then asserts, so a timeout
	 * reports the last code seen.
	 */
	private static void assertPresence(Object ben, int code) throws Exception {
		for (int i = 0; i < 100 && ((Integer) Handset.call(ben, "presence", new Object[] {new Long(1001)})).intValue() != code; i++) {
			Thread.sleep(100);
		}
		assertEquals(code, ((Integer) Handset.call(ben, "presence", new Object[] {new Long(1001)})).intValue());
	}

	@Test
	public void presenceFromTheBadgeReachesTheContact() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		// Gives the first start's welcome time to appear before FIRE dismisses it.
		Thread.sleep(500);
		phone.press(Handset.FIRE); // the first start's welcome
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // "Remember password"
		// Back up twice to where focus stood before the "Remember password" toggle.
		phone.press(Handset.UP);
		phone.press(Handset.UP);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		assertPresence(ben, 32);
		// Looked up through the phone's own class loader, so isOnline reads the handset's
		// instance.
		Object context = Handset.call(phone.app("AppContext"), "getInstance", new Object[0]);

		phone.press(Handset.DOWN); // the account row
		phone.press(Handset.LEFT); // its badge
		phone.press(Handset.FIRE);
		phone.press(Handset.DOWN);
		phone.press(Handset.FIRE); // away
		assertPresence(ben, 33);

		phone.press(Handset.FIRE);
		// Four moves down from the popup's first entry reach offline.
		for (int i = 0; i < 4; i++) {
			phone.press(Handset.DOWN);
		}
		phone.press(Handset.FIRE); // offline
		assertPresence(ben, 36);
		assertEquals(Boolean.FALSE, Handset.call(context, "isOnline", new Object[0]));

		phone.press(Handset.FIRE);
		// The first FIRE opens the popup, the second takes its first entry, online.
		phone.press(Handset.FIRE); // online
		// Waits up to 10 s for the sign-in with the remembered password before checking Ben.
		Handset.waitUntil(context, "isOnline", new Object[0], 10000);
		assertPresence(ben, 32);
	}
}
