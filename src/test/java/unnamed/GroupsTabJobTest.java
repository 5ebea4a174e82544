package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/**
 * The groups tab after signing in lists the groups of Ann's profile: lobby, with its
 * description and its number of members; signed out and in again, it lists them once more in
 * place of the old ones.
 */
public class GroupsTabJobTest {

	@Test
	public void groupsOfTheProfileAreListed() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-contacts.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.LEFT); // the tabs wrap: home, then groups
		Object groups = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		assertEquals("GroupsListScreen", groups.getClass().getSimpleName());
		Object model = Handset.field(groups, "groupsModel");
		// Waits up to 5 s for the single row, lobby.
		for (int i = 0; i < 50 && ((Integer) Handset.call(model, "getChildCount", new Object[0])).intValue() != 1; i++) {
			Thread.sleep(100);
		}
		Object[] rows = (Object[]) Handset.call(model, "getChildren", new Object[0]);
		assertEquals("ScreenState", rows[0].getClass().getSimpleName());
		// Items 1 to 3 of a group row are the name, the description and the member count.
		assertEquals("lobby", Handset.field(Handset.call(rows[0], "getItem", new Object[] {new Integer(1)}), "label"));
		assertEquals("Everyone says hello", Handset.field(Handset.call(rows[0], "getItem", new Object[] {new Integer(2)}), "label"));
		assertEquals("3 members", Handset.field(Handset.call(rows[0], "getItem", new Object[] {new Integer(3)}), "label"));

		phone.press(Handset.RIGHT); // home
		phone.signOutAndIn("ann1");
		// Waits until the rows are rebuilt after signing in again and the first one is a group row
		// once more.
		for (int i = 0; i < 50 && ((rows = (Object[]) Handset.call(model, "getChildren", new Object[0])).length == 0
				|| !rows[0].getClass().getSimpleName().equals("ScreenState")); i++) {
			Thread.sleep(100);
		}
		// A count above 2 would mean the first sign-in's entries stayed beside the new ones.
		assertEquals(2, ((Vector) Handset.field(groups, "items")).size()); // the list and lobby's screen
	}
}
