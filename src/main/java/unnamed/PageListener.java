package unnamed;

/**
 * UI page listener.
 */
public interface PageListener {

    /**
     * Invoked when page opened.
     */
    void onOpen(Element element);

    /**
     * Invoked when page is closed.
     */
    void onClose(Element element);

}
