package unnamed;

/**
 * Starts the camera page for a photo to send in the open chat (the camera toggle's action).
 */
public interface SessionCallback {
	/**
	 * Takes no arguments; the open chat is the photo's target.
	 */
	void capture();
}
