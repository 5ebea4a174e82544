package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * An admin changes a member's role from the member's profile: Ann (the handset), admin of lobby,
 * opens the group's member list, Ben's profile and its role selector, makes him a moderator and
 * then kicks him. Ben (a protocol client) sees his new role and the notice in the group's chat,
 * and loses the group when kicked.
 */
public class GroupAdminJobTest {

	/** Opens the role selector on the profile shown, moves from the member's role and confirms. */
	private static void chooseRole(Handset phone, int key, int steps) throws Exception {
		Object profile = phone.waitForPanel("ProfilePanel", 5000);
		// UP from the profile's first focus reaches the role selector. The assert below fails
		// there, rather than choosing a role by mistake.
		phone.press(Handset.UP);
		Object selector = Handset.field(profile, "roleSelector");
		assertEquals(selector, Handset.call(Handset.field(profile, "contentArea"), "getFocusedChild", new Object[0]));
		// FIRE opens the selector, the presses move from the current role, FIRE chooses, and
		// SOFT_RIGHT leaves the profile.
		phone.press(Handset.FIRE);
		for (int i = 0; i < steps; i++) {
			phone.press(key);
		}
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_RIGHT);
	}

	/** Waits until Ben (1002) has that role code in lobby (1005) on his phone (-1: not in it). */
	private static void assertRole(Object ben, int role) throws Exception {
		Object[] args = {new Long(1005), new Long(1002)};
		// Polls up to 10 s, since the role reaches Ben's phone through the server.
		for (int i = 0; i < 100 && ((Integer) Handset.call(ben, "role", args)).intValue() != role; i++) {
			Thread.sleep(100);
		}
		assertEquals(role, ((Integer) Handset.call(ben, "role", args)).intValue());
	}

	@Test
	public void adminMakesAMemberModeratorThenKicksHim() throws Exception {
		int port = Handset.startServer("/seed-contacts.txt");
		Handset phone = Handset.start(port, new String[0]);
		phone.signIn("ann", "ann1");
		Object ben = Handset.otherPhone();
		Handset.call(ben, "signIn", new Object[] {String.valueOf(port), "ben", "ben1"});
		// Ben starts as a normal member (0) before any change.
		assertRole(ben, 0);
		// groups tab, lobby's members (the group's own row first, then Ann and Ben), Ben's profile
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE);
		phone.press(Handset.DOWN);
		phone.press(Handset.DOWN);
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE);
		// Four UP steps lead from reset to moderator, whose code is 2.
		chooseRole(phone, Handset.UP, 4); // from reset (normal) to moderator
		assertRole(ben, 2);
		// The change also shows as a notice in the group's chat.
		assertTrue(String.valueOf(Handset.call(ben, "groupTexts", new Object[] {new Long(1005)})).indexOf("Ann modded Ben") >= 0);

		// back to the member list, where Ben's badge is still the chosen part of his row; a
		// moderator can't be silenced, kicked or banned: from moderator, down skips to reset
		phone.press(Handset.SOFT_RIGHT);
		phone.waitForPanel("MainMenu", 5000);
		// FIRE reopens Ben's profile from his chosen badge.
		phone.press(Handset.FIRE);
		chooseRole(phone, Handset.DOWN, 1); // from moderator to reset
		assertRole(ben, 0);
		phone.press(Handset.SOFT_RIGHT);
		phone.waitForPanel("MainMenu", 5000);
		phone.press(Handset.FIRE);
		// Two UP steps from reset reach kick; -1 means Ben is no longer in lobby.
		chooseRole(phone, Handset.UP, 2); // from reset to kick
		assertRole(ben, -1);
	}
}
