package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Typing on a qwerty keyboard (X-Pax-Keyboard: Qwerty): each key types its own character. */
public class QwertyInputJobTest {

	@Test
	public void eachKeyTypesItsCharacter() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-test.txt"), new String[] {"X-Pax-Keyboard: Qwerty"});
		phone.waitForAlert(2000);
		phone.press(Handset.FIRE); // OK on the first start's welcome
		// Mixed case, '@' and '.' check that shifted and symbol keys each type their own character
		// too.
		String text = "Ann@x.org";
		for (int i = 0; i < text.length(); i++) phone.press(text.charAt(i));
		Object signIn = Handset.get(phone.panel(), "signInPanel");
		assertEquals(text, Handset.call(Handset.field(signIn, "usernameField"), "getText", new Object[] {Boolean.FALSE}));
	}
}
