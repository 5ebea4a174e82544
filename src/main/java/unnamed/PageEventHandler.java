/*
 * Merges a contact update into the session's store, then passes the held page to the session's
 * message handler.
 */
package unnamed;

final class PageEventHandler {
    private HttpMessage page;
    private ProtocolSession controller;

    PageEventHandler(ProtocolSession controller, HttpMessage page) {
        this.controller = controller;
        this.page = page;
    }

    public final void onEvent(Contact update) {
        controller.contactStore.merge(update);
        controller.onMesgReceived(page);
    }
}
