package unnamed;

/**
 * A tab's content that is told when its tab is selected.
 */
public interface Activatable {
	/**
	 * Takes no arguments, so the content must already hold any state it needs.
	 */
	void activate();
}
