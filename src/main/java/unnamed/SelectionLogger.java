package unnamed;

/**
 * Listens to the service rows the user selects; it takes no action.
 */
final class SelectionLogger implements EventListener {
	/**
	 * Ignores every selection, key or pointer, without reading the event.
	 */
	public final void onCommand(SelectionEvent event) {
	}
}
