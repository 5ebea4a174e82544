package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The member list of a group: lobby's (the group's own row first, then Ann, Ben and Cat), and
 * each member's role on his profile: Cat is a moderator, Ben a plain member.
 */
public class GroupMembersJobTest {

	private static String name(Object row) throws Exception {
		return (String) Handset.call(Handset.call(row, "getContact", new Object[0]), "getName", new Object[0]);
	}

	/** Opens the profile of the row below the focused one and gives the role its selector shows. */
	private static Object roleBelow(Handset phone) throws Exception {
		// DOWN moves to the next member, LEFT moves onto its badge, and FIRE there opens the
		// profile.
		phone.press(Handset.DOWN);
		phone.press(Handset.LEFT);
		phone.press(Handset.FIRE);
		Object profile = phone.waitForPanel("ProfilePanel", 5000);
		Object role = Handset.get(Handset.call(Handset.field(profile, "roleSelector"), "getSelectedItem", new Object[0]), "status");
		phone.press(Handset.SOFT_RIGHT); // back
		phone.waitForPanel("MainMenu", 5000);
		// Focus is left on the row, so the next call's DOWN starts from this member.
		phone.press(Handset.RIGHT); // the row, not its badge
		return role;
	}

	@Test
	public void membersAndTheirRoles() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-contacts.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.LEFT); // groups
		phone.press(Handset.FIRE); // lobby's members
		Object groups = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object link = Handset.field(groups, "selectedItem");
		Object list = Handset.field(((Object[]) Handset.call(link, "getChildren", new Object[0]))[0], "list");
		// Waits up to 5 s for four rows: the group's own row and its three members.
		for (int i = 0; i < 50 && ((Integer) Handset.call(list, "getChildCount", new Object[0])).intValue() != 4; i++) {
			Thread.sleep(100);
		}
		Object[] rows = (Object[]) Handset.call(list, "getChildren", new Object[0]);
		assertEquals("lobby", name(rows[0]));
		assertEquals("Ann", name(rows[1]));
		assertEquals("Ben", name(rows[2]));
		assertEquals("Cat", name(rows[3]));

		Object roles = phone.app("UserRoles");
		// Focus moves from the group row to Ann's, so the first roleBelow reads Ben and the second
		// reads Cat.
		phone.press(Handset.DOWN); // Ann
		assertEquals(Handset.get(roles, "NORMAL"), roleBelow(phone));
		assertEquals(Handset.get(roles, "MOD"), roleBelow(phone));
	}
}
