package unnamed;

/**
 * Selection List.
 */
public final class SelectionList extends ListBase {

    public int selectedIndex;
    /**
     * Container for child items.
     */
    public Widget2 items = new Widget2();
    /**
     * List item data.
     */
    public Object[] itemData;
    LayeredPanel layout;
    private ScrollView listView;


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
        setConstraints(7, -1);

        refresh();

        items.setConstraints(7, -1);
        items.refresh();

        // Items are added in array order, so an item's index matches its index in itemData.
        for (int i = 0; i < itemData.length; i++) {
            CheckBox item = new CheckBox(this, itemData[i]);
            item.setConstraints(6, 16777215);
            item.setConstraints(7, -1);
            if (enabledItems != null) {
                if (!enabledItems[i]) {
                    item.setEnabled(false);
                }
            }
            items.add(item, 200);
            if (i == selectedIndex) {
                items.select(item);
            }
        }
        items.updateLayout();


        // Scroll view around the item list
        listView = new ScrollView(items);
        listView.setConstraints(7, -1);
        append(listView, -1);

        Widget2 focused;
        // Scrolls so the focused item is visible when the list first appears.
        if ((focused = items.getFocusedChild()) != null) {
            listView.scrollTo(focused.getY(), 16);
        }
    }


    public final void layoutItems(LayeredPanel layout, Widget2 focused, int direction, int degree) {
        this.layout = layout;
        // Height is 95% of the items' height (for example 200 becomes 190). Width is capped at 20
        // below the width of layer 0. The layout is stored for later use.
        listView.setSize((int)(items.getHeight() * 0.95),
                Math.min(layout.getLayer(0, false).getWidth() - 20, items.getWidth()));
        layoutChildren(layout, focused, direction, 0,
                degree, viewHeight);

    }
}
