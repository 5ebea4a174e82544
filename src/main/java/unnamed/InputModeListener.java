/*
 * Callback run when the input mode changes, given the new mode.
 */
package unnamed;

public interface InputModeListener {

   public void onInputModeChanged(InputMode mode);
}
