package unnamed;

import com.samsung.util.OverlayEditFieldListener;

/**
 * Maps overlay edit-field event codes to controller actions.
 */
final class OverlayKeyListener implements OverlayEditFieldListener
{
    private final InputController controller;
    
    OverlayKeyListener(final InputController controller) {
        this.controller = controller;
        // The edit field tells its events to this listener.
        controller.editField.setListener(this);
    }
    
    @Override
    public final void notifyEditFieldEvent(final int n) {
        // The built string is discarded.
        new StringBuffer().append("event:").append(n).toString();
        if (n == 5000) {
            InputController.stopTimers(this.controller);
            this.controller.dismiss();
            return;
        }
        if (n == 5001) {
            this.controller.dismiss();
            return;
        }
        if (n == 5002) {
            InputController.stopTimers(this.controller);
            // The overlay stays open unless a pending edit exists and is ready.
            if (this.controller.pending == null || !this.controller.pending.ready) {
                return;
            }
            this.controller.dismiss();
        }
        else {
            if (n == 3001) {
                InputController.applyEdit(this.controller);
                return;
            }
            // Same as 3001, but the timers are stopped first.
            if (n == 3000) {
                InputController.stopTimers(this.controller);
                InputController.applyEdit(this.controller);
            }
        }
    }
}
