package unnamed;

/**
 * Screen with a name label above a map image and a back command.
 */
public final class LocationListScreen extends LayeredPanel implements ScreenHost {
    public ImageFetcher fetcher;
    public TextLabel nameLabel = new TextLabel(null, true);
    public LocationPlaceholder mapImage = new LocationPlaceholder();
    public Layer layer;

    private MenuScreen softKeys;

    /**
     * Layer 0 holds the name label and the map image; neither of them takes focus.
     */
    public LocationListScreen(GameApp app, Layer layer) {
        setPadding(0, 0);

        nameLabel.clear();
        getLayer(0, false).addChild(nameLabel);
        getLayer(0, false).addChildAt(mapImage, 100);
        nameLabel.setFocusable(false);
        nameLabel.setColor(6, 0xFFFFFF);

        mapImage.setFocusable(false);

        this.layer = layer;

        softKeys = new MenuScreen();
        softKeys.setLeftCommand(Commands.backCommand);
        setOverlay(softKeys);
        addListener(new PageRefreshListener(app));
    }

    public final void setScreen(Icon icon) {
        mapImage.setImage(icon);
        repaintHost();
    }

    public final void reset() {
        // Sets loadFailed before invalidate so that the repaint sees the failure.
        mapImage.loadFailed = true;
        mapImage.repaint();
    }
}
