package unnamed;

/**
 * What the vendor's HookResolver found out about the handset: the raw platform name it was given,
 * the model it maps to, the model's keyboard or family code (null when unknown) and a platform id
 * (1 for the touch handsets that need the overlay keypad, else 0).
 */
public final class DeviceProfile {
	public final String platform;
	public final String model;
	public final String keyboard;
	public final int platformId;

	/**
	 * platformId defaults to 0, the value for handsets without the overlay keypad.
	 */
	public DeviceProfile(String platform, String model, String keyboard) {
		this(platform, model, keyboard, 0);
	}

	public DeviceProfile(String platform, String model, String keyboard, int platformId) {
		this.platform = platform;
		this.model = model;
		this.keyboard = keyboard;
		this.platformId = platformId;
	}

	public String toString() {
		// Returns the model, which may be null.
		return model;
	}
}
