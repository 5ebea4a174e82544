/*
 * Registers itself on the controller's edit field and turns the field's numbered events into mode
 * resets, edit applications and dismissals on that controller.
 */
package unnamed;

import com.samsung.util.OverlayEditFieldListener;

final class OverlayKeyListener implements OverlayEditFieldListener
{
    private final InputController controller;
    
    OverlayKeyListener(final InputController controller) {
        this.controller = controller;
        // The edit field tells its events to this listener.
        controller.editField.setListener(this);
    }
    
    @Override
    public final void notifyEditFieldEvent(final int event) {
        // 5000 resets the mode and then dismisses; 5001 only dismisses.
        if (event == 5000) {
            InputController.resetMode(this.controller);
            this.controller.dismiss();
            return;
        }
        if (event == 5001) {
            this.controller.dismiss();
            return;
        }
        if (event == 5002) {
            InputController.resetMode(this.controller);
            // After 5002 resets the mode, dismissal happens only once a pending entry exists and
            // is ready.
            if (this.controller.pending == null || !this.controller.pending.ready) {
                return;
            }
            this.controller.dismiss();
        }
        else {
            // 3001 applies the edit without touching the mode; events not tested here are ignored.
            if (event == 3001) {
                InputController.applyEdit(this.controller);
                return;
            }
            // Same as 3001, but the mode is reset first.
            if (event == 3000) {
                InputController.resetMode(this.controller);
                InputController.applyEdit(this.controller);
            }
        }
    }
}
