package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Ann (the handset) joins and creates groups by name from the groups tab's join command: an empty
 * name is refused with an alert, "lobby" (already in her list) is neither joined nor created,
 * "walks" (Ben's group) is joined and "chess" (no such group, "Create a new group" ticked) is
 * created; both then show in her groups tab.
 */
public class JoinGroupJobTest {

	/**
	 * Opens the join screen, types the name into the first field and presses OK. It returns the
	 * screen so the caller can inspect its layers.
	 */
	private static Object join(Handset phone, String name, boolean create) throws Exception {
		phone.press(Handset.SOFT_RIGHT); // join group
		Object screen = phone.waitForPanel("JoinGroupScreen", 5000);
		Object area = Handset.field(screen, "contentArea");
		// Focus may start off the name field. A single UP moves it there only when it is
		// elsewhere.
		if (Handset.call(area, "getFocusedChild", new Object[0]) != ((Object[]) Handset.call(area, "getChildren", new Object[0]))[0]) {
			phone.press(Handset.UP); // the name field
		}
		phone.type(name);
		if (create) {
			// The "Create a new group" checkbox is the row below the name. FIRE ticks it.
			phone.press(Handset.DOWN);
			phone.press(Handset.FIRE);
		}
		phone.press(Handset.SOFT_LEFT); // OK
		return screen;
	}

	/**
	 * Polls for up to 5 s until the model holds count rows. It returns the real count, so the
	 * caller's assertEquals shows what was there.
	 */
	private static int rows(Object model, int count) throws Exception {
		for (int i = 0; i < 50 && ((Integer) Handset.call(model, "getChildCount", new Object[0])).intValue() != count; i++) {
			Thread.sleep(100);
		}
		return ((Integer) Handset.call(model, "getChildCount", new Object[0])).intValue();
	}

	@Test
	public void groupsAreJoinedOrCreatedByName() throws Exception {
		Handset phone = Handset.start(Handset.startServer("/seed-contacts.txt"), new String[0]);
		phone.signIn("ann", "ann1");
		phone.press(Handset.LEFT);
		Object groups = ((Object[]) Handset.call(Handset.get(phone.panel(), "tabBar"), "getChildren", new Object[0]))[0];
		Object model = Handset.field(groups, "groupsModel");
		// The seed gives Ann exactly one group, lobby.
		assertEquals(1, rows(model, 1));

		Object screen = join(phone, "", false);
		Object layer = Handset.call(screen, "getLayer", new Object[] {new Integer(0), Boolean.FALSE});
		// Any current layer other than layer 0 means the refusal alert is on top.
		assertTrue(Handset.get(screen, "currentLayer") != layer); // "Please enter the name of a group."
		// FIRE dismisses the alert, and back then leaves the screen unchanged.
		phone.press(Handset.FIRE);
		phone.press(Handset.SOFT_RIGHT); // back
		phone.waitForPanel("MainMenu", 5000);

		// lobby is already listed, so the count must still be 1 until walks takes it to 2.
		join(phone, "lobby", false);
		phone.waitForPanel("MainMenu", 5000);
		join(phone, "walks", false);
		phone.waitForPanel("MainMenu", 5000);
		assertEquals(2, rows(model, 2));
		join(phone, "chess", true);
		phone.waitForPanel("MainMenu", 5000);
		assertEquals(3, rows(model, 3));
		Object registry = Handset.call(phone.app("ChatRoomRegistry"), "getInstance", new Object[0]);
		Object[] rooms = (Object[]) Handset.call(Handset.get(registry, "rooms"), "getRooms", new Object[0]);
		String names = "";
		for (int i = 0; i < rooms.length; i++) {
			// Names are joined with spaces and checked with indexOf, so their order does not
			// matter. On failure the message shows the whole list.
			names += Handset.call(rooms[i], "getName", new Object[0]) + " ";
		}
		assertTrue(names, names.indexOf("lobby") >= 0 && names.indexOf("walks") >= 0 && names.indexOf("chess") >= 0);
	}
}
