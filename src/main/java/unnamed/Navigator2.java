package unnamed;

/**
 * Implementations react to an action; the mode is passed unchanged.
 */
public interface Navigator2 {

   public void onInputModeChanged(InputMode mode);
}
