package unnamed;

public interface Observer {

    /**
     * Receives the widget concerned and an integer argument.
     */
    void onItemSelected(Widget2 w, int n);
}
