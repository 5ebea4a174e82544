package unnamed;

final class StatusSync implements ResultHandler2 {

    private int lastState;
    private final GameApp app;
    

    StatusSync(GameApp app) {
        this.app = app;
        this.lastState = -1;
    }
    
    public final void handle(EventDispatcher2 src, Object param, int flags) {
        SelectableItem item = (SelectableItem)src;
        // Repeated states are ignored so each change updates the panel once.
        if (item.index == lastState) return;

        Panel panel = app.getPanel();
        lastState = item.index;
        switch(lastState) {
        case 1:
        case 2:
            // States 1 and 2 re-register this handler on the item and mark the panel connected.
            item.addListener(this);
            panel.onConnected();
            break;
        case 4:
        case 5:
            panel.setStatus(Messages.bundle.getMessage("statusBarSynchronizing"));
            break;
        case 7:
        case 8:
            panel.setStatus(Messages.bundle.getMessage("statusBarConnecting"));
            break;
        case 6:
            panel.setStatus(Messages.bundle.getMessage("splashSigningOut"));
            break;
        case 9:
            panel.setStatus(Messages.bundle.getMessage("statusReestablishingConnection"));
            break;
        // Other states leave the status bar unchanged.
        default:
        }
    }
    
}
