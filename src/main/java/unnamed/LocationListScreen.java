package unnamed;

/**
 * Screen with a text label above a list container and a back command.
 */
public final class LocationListScreen extends LayeredPanel implements ScreenHost {
    public ImageFetcher root;
    public TextLabel mapView = new TextLabel(null, true);
    public LocationPlaceholder listContainer = new LocationPlaceholder();
    public Layer navigator;

    private MenuScreen defaultItem;

    /**
     * Layer 0 holds the text label and the list container; neither of them takes focus.
     */
    public LocationListScreen(GameApp midlet, Layer navigator) {
        setPadding(0, 0);

        mapView.clear();
        getLayer(0, false).addChild(mapView);
        getLayer(0, false).addChildAt(listContainer, 100);
        mapView.setFocusable(false);
        mapView.setColor(6, 0xFFFFFF);

        listContainer.setFocusable(false);

        this.navigator = navigator;

        defaultItem = new MenuScreen();
        defaultItem.setLeftCommand(Commands.backCommand);
        setOverlay(defaultItem);
        addListener(new PageRefreshListener(midlet));
    }

    public final void setScreen(Icon icon) {
        listContainer.setImage(icon);
        repaintHost();
    }

    public final void reset() {
        // Sets loadFailed before invalidate so that the repaint sees the failure.
        listContainer.loadFailed = true;
        listContainer.repaint();
    }
}
