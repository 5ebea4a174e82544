package unnamed;

final class RefreshRunnable implements Runnable {
	private final KeyPollThread owner;

	RefreshRunnable(KeyPollThread owner) {
		this.owner = owner;
	}

	/**
	 * Re-renders the screen currently shown on the owner's canvas.
	 */
	public final void run() {
		Screen.refresh(this.owner.canvas, Screen.getCurrent(this.owner.canvas));
	}
}
