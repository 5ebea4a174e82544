/*
 * Forwards overlay keypad events to an InputController: codes 5000 and 5001 both dismiss it, 3001
 * sets its mode to 0, and any other code is ignored.
 */
package unnamed;

import com.samsung.util.OverlayKeypadListener;

final class SamsungKeypadAdapter implements OverlayKeypadListener {
  private final InputController target;

  SamsungKeypadAdapter(InputController target) {
    this.target = target;
    // The keypad tells its events to this adapter.
    target.keypad.setListener(this);
  }

  public final void notifyKeypadEvent(int code) {
    if (code == 5000) {
      this.target.dismiss();
    } else if (code == 5001) {
      this.target.dismiss();
    } else if (code == 3001) {
      this.target.setMode(0);
    }
  }
}
