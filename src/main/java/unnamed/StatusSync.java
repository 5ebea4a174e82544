/*
 * Copies a selectable item's state into the main menu panel's title: 4-5 synchronizing, 7-8
 * connecting, 6 signing out, 9 reestablishing. States 1-2 register this listener on the item again
 * and leave the panel. A notification whose state equals lastState is ignored; lastState starts at
 * -1, so the first state always acts.
 */
package unnamed;

final class StatusSync implements ChangeListener {

    private int lastState;
    private final GameApp app;
    

    StatusSync(GameApp app) {
        this.app = app;
        this.lastState = -1;
    }
    
    public final void handle(ChangeNotifier source, Object data, int code) {
        SelectableItem item = (SelectableItem)source;
        if (item.state == lastState) return;

        Panel panel = app.getMainMenu();
        lastState = item.state;
        switch(lastState) {
        case 1:
        case 2:
            item.addListener(this);
            panel.leave();
            break;
        case 4:
        case 5:
            panel.setTitle(Messages.bundle.get("statusBarSynchronizing"));
            break;
        case 7:
        case 8:
            panel.setTitle(Messages.bundle.get("statusBarConnecting"));
            break;
        case 6:
            panel.setTitle(Messages.bundle.get("splashSigningOut"));
            break;
        case 9:
            panel.setTitle(Messages.bundle.get("statusReestablishingConnection"));
            break;
        default:
        }
    }
    
}
