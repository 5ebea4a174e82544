package unnamed;

/**
 * Refreshes the app's current screen on the back command.
 */
final class PageRefreshListener implements EventListener {

    private final GameApp page;


    PageRefreshListener(GameApp page) {
        this.page = page;
    }


    /**
     * Reacts only to the back command and refreshes the app's current screen through its refresh
     * listener.
     */
    public final void onCommand(SelectionEvent event) {
        if (event.command == Commands.backCommand) {
            page.screen.push(page.getProfilePanel());
        }
    }

}
