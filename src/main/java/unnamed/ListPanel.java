/*
 * Component with no padding and a dark grey colour (0x3F3F3F), holding its GroupsListScreen
 * controller and an item table.
 */
package unnamed;

import java.util.Hashtable;

public final class ListPanel extends Component {
   Hashtable itemsByGroup = new Hashtable();
   GroupsListScreen controller;

   public ListPanel(final GroupsListScreen controller) {
      this.setPadding(0, 0);
      this.setColor(7, 0x3F3F3F);
      this.controller = controller;
   }
}
