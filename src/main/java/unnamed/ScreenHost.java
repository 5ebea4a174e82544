/*
 * Takes the screen to show as an Icon, and can reset.
 */
package unnamed;

public interface ScreenHost {
	void setScreen(Icon screen);

	void reset();
}
