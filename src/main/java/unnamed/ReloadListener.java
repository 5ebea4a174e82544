package unnamed;

final class ReloadListener implements DialogResultListener {

	private final IdentityScreen owner;

	ReloadListener(final IdentityScreen owner) {
		this.owner = owner;
	}

	/**
	 * Only result id 1 brings back the navigator and removes the current service.
	 */
	public final void onResult(final int id, final Object result) {
		if (id == 1) {
			owner.app.show();
			final Bridge bridge = (Bridge) owner.currentService;
			owner.serviceSender.remove(bridge);
		}
	}
}
