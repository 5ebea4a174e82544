package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Typing on a qwerty keyboard with multi-tap letters (X-Pax-Keyboard: Qwerty-Multitap, the
 * letters of /props/qwerty_multitap.properties): the first start (no input language stored yet)
 * comes up, and the mode key switches the case.
 */
public class MultitapInputJobTest {

	@Test
	public void typesAndSwitchesCaseFromTheFirstStart() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[] {"X-Pax-Keyboard: Qwerty-Multitap"});
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		// Letters start in lowercase, so 'h' and 'i' type as is.
		phone.press('h');
		phone.press('i');
		phone.press(-9); // the mode key: Abc
		phone.press(-9); // ABC
		// After two mode presses (Abc, then ABC), 'x' types 'X'.
		phone.press('x');
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		assertEquals("hiX", Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
	}
}
