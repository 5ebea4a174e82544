package unnamed;

/**
 * Selection List.
 */
public final class SelectionList extends ListBase {

    public int selectedIndex;
    /**
     * Container for child items.
     */
    public Component items = new Component();
    /**
     * List item data.
     */
    public Object[] itemData;
    LayeredPanel host;
    private PanelLink listView;


    public SelectionList(Object[] itemData) {
        this(itemData, null, 0);
    }


    /**
     * Builds one CheckBox per item. enabledItems may be null, meaning every item is enabled;
     * otherwise it must be at least as long as itemData. A selectedIndex outside the range selects
     * nothing.
     */
    public SelectionList(Object[] itemData, boolean[] enabledItems, int selectedIndex) {
        this.itemData = itemData;
        this.selectedIndex = selectedIndex;

        setLayout(new FocusLayout((byte) 0));
        setColor(7, -1);

        validate();

        items.setColor(7, -1);
        items.validate();

        // Items are added in array order, so an item's index matches its index in itemData.
        for (int i = 0; i < itemData.length; i++) {
            CheckBox item = new CheckBox(this, itemData[i]);
            item.setColor(6, 16777215);
            item.setColor(7, -1);
            if (enabledItems != null) {
                if (!enabledItems[i]) {
                    item.setSelectable(false);
                }
            }
            items.addChildAt(item, 200);
            if (i == selectedIndex) {
                items.setFocus(item);
            }
        }
        items.updateLayout();


        // Scroll view around the item list
        listView = new PanelLink(items);
        listView.setColor(7, -1);
        addChildAt(listView, -1);

        Component focused;
        // Scrolls so the focused item is visible when the list first appears.
        if ((focused = items.getFocusedChild()) != null) {
            listView.scrollTo(focused.getY(), 16);
        }
    }


    public final void layoutItems(LayeredPanel host, Component anchor, int x, int width) {
        this.host = host;
        // Width is 95% of the items' preferred width (for example 200 becomes 190). Height is capped
        // at 20 below the height of layer 0. The host is stored for later use.
        listView.setPreferredSize((int)(items.getPreferredWidth() * 0.95),
                Math.min(host.getLayer(0, false).getHeight() - 20, items.getPreferredHeight()));
        layoutPopup(host, anchor, x, 0,
                width, prefHeight);

    }
}
