package unnamed;

/**
 * Traces the service rows the user selects, in the debug-trace form the app uses elsewhere.
 */
final class SelectionLogger implements EventListener {
	public final void onCommand(SelectionEvent event) {
		new StringBuffer().append("selected - item:").append(event.item).append(", command:").append(event.command).toString();
	}
}
