package unnamed;

final class PageEventHandler {
    private Item2 page;
    private Controller2 controller;

    PageEventHandler(Controller2 controller, Item2 page) {
        this.controller = controller;
        this.page = page;
    }

    /**
     * The update is stored before the controller is notified, so the handler sees it.
     */
    public final void onEvent(Account2 update) {
        controller.contactStore.add(update);
        controller.onMesgReceived(page);
    }
}
