package unnamed;

/**
 * Turns the start-up steps into the splash screen's progress (0..100). The steps are reported in
 * the order of STEPS (BaseMidlet.init, AppBase.start, BaseMidlet.start); a step's progress is
 * its place in that order, so step 11, the last, fills the bar.
 */
final class LevelMapper {
	/**
	 * The order matters: step 5 comes after 10, so it is placed eighth.
	 */
	private static final int[] STEPS = {0, 3, 4, 6, 7, 8, 9, 10, 5, 11};

	private final IndexListener splash;

	/**
	 * A null splash (the splash screen is disabled or its logo did not load) shows nothing.
	 */
	LevelMapper(IndexListener splash) {
		this.splash = splash;
	}

	public final void setLevel(int level) {
		if (splash == null) {
			return;
		}
		for (int i = 0; i < STEPS.length; i++) {
			if (STEPS[i] == level) {
				// Level 6 is at place 3 of 9 gaps, giving 3 * 100 / 9 = 33; unknown levels leave
				// the bar unchanged.
				splash.setProgress(i * 100 / (STEPS.length - 1));
				return;
			}
		}
	}
}
