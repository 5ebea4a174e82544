package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Ann (the handset) opens her identity from her account row on the home tab, makes her nickname
 * "Annie" and sets a status text; Ben (a protocol client), her contact, sees both.
 */
public class IdentityJobTest {

	@Test
	public void nicknameAndStatusTextReachTheContact() throws Exception {
		// Each test starts its own server from a seed file and gets its port. Every client below
		// must use that port.
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		// Ben's view of Ann is read only once he has her as a contact. The first assert pins the
		// seeded state: nickname "Ann", no status text.
		Handset.waitUntil(ben, "isContact", new Object[] {new Long(1001)}, 10000);
		assertEquals("Ann|null", Handset.call(ben, "identity", new Object[] {new Long(1001)}));
		phone.press(Handset.DOWN); // the account row
		phone.press(Handset.FIRE);
		phone.waitForPanel("IdentityScreen", 5000);
		// The nickname field opens holding "Ann", so typing "ie" appends to it and makes "Annie".
		phone.type("ie");
		phone.press(Handset.DOWN);
		phone.type("at home");
		phone.press(Handset.SOFT_LEFT);
		phone.waitForPanel("MainMenu", 5000);
		// The update reaches Ben asynchronously, so poll for up to 5 s (50 × 100 ms). The assert
		// below then reports the last value seen.
		for (int i = 0; i < 50 && !"Annie|at home".equals(Handset.call(ben, "identity", new Object[] {new Long(1001)})); i++) {
			Thread.sleep(100);
		}
		assertEquals("Annie|at home", Handset.call(ben, "identity", new Object[] {new Long(1001)}));
	}
}
