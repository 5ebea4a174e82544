package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Typing on the Pietro qwerty keyboard (X-Pax-Keyboard: Qwerty-Pietro): its ".com" key. */
public class PietroInputJobTest {

	@Test
	public void theDotComKeyTypesDotCom() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[] {"X-Pax-Keyboard: Qwerty-Pietro"});
		// Waits for the welcome so FIRE lands on its OK.
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		phone.press('a');
		phone.press(-38); // .com
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		// 'a' followed by the ".com" key.
		assertEquals("a.com", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
	}
}
