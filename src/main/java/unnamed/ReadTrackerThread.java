/*
 * Background thread that times out pending key input on a T9TextInput and emits it. It sleeps
 * until the repeat delay, or failing that the long-press delay, of the pending character has
 * passed. It then clears the pending character and last key code and emits a non-composing state.
 * All waiting happens on this thread object's own monitor. With no pending character, wait() has
 * no timeout, so the loop stays parked until something notifies or interrupts this object. The
 * loop never ends.
 */
package unnamed;

final
class ReadTrackerThread extends Thread {

    private final T9TextInput input;

    ReadTrackerThread(T9TextInput input) {
        this.input = input;
    }

    public final void run() {
        for (;;) {
            try {
                synchronized (this) {
                    if (T9TextInput.getPendingChar(this.input) != null) {
                        // The repeat delay's remaining time comes first, then the long-press
                        // delay's; if neither remains, -1 means no wait at all. Example: repeat
                        // 1000, long-press 1500 and 1200 ms elapsed give dirtyDelay -200 and
                        // idleDelay 300, so the thread waits 300 ms.
                        long wakeUpDelay;
                        long curTimeDiff = System.currentTimeMillis() - T9TextInput.getPendingChar(this.input).timestamp;
                        long dirtyDelay = T9TextInput.getRepeatDelay(this.input) - curTimeDiff;
                        long idleDelay = T9TextInput.getLongPressDelay(this.input) - curTimeDiff;
                        if (dirtyDelay > 0) {
                            wakeUpDelay = dirtyDelay;
                        } else if (idleDelay > 0) {
                            wakeUpDelay = idleDelay;
                        } else {
                            wakeUpDelay = -1;
                        }
                        if (wakeUpDelay > 0) {
                            wait(wakeUpDelay);
                        }
                    } else {
                        wait();
                    }
                }
            } catch (Exception e) {
                // An interrupt or other failure while waiting is only printed; the loop continues
                // to the emit check below.
                e.printStackTrace();
            }
            
            if (T9TextInput.getPendingChar(this.input) != null) {
                // In continuous mode a fresh non-composing state is sent once the idle delay has
                // passed; otherwise the stored pending state is sent once the dirty delay has
                // passed.
                if (T9TextInput.isKeyHeld(this.input)) {
                    if (System.currentTimeMillis() - T9TextInput.getPendingChar(this.input).timestamp >= T9TextInput.getLongPressDelay(this.input)) {
                        ReadState idle = new ReadState();
                        idle.composing = false;
                        // The emitted character is looked up from the last key code, not taken
                        // from the pending state.
                        idle.ch = T9TextInput.findKeyChar(this.input, T9TextInput.getLastKeyCode(this.input));
                        idle.timestamp = System.currentTimeMillis();
                        // Pending state and last key code are cleared before emitting, so the next
                        // pass finds nothing pending and waits without a timeout.
                        T9TextInput.clearPendingChar(this.input);
                        T9TextInput.resetLastKeyCode(this.input);
                        this.input.emit(idle, false);
                    }
                } else if (System.currentTimeMillis() - T9TextInput.getPendingChar(this.input).timestamp >= T9TextInput.getRepeatDelay(this.input)) {
                    ReadState dirty = T9TextInput.getPendingChar(this.input);
                    T9TextInput.clearPendingChar(this.input);
                    T9TextInput.resetLastKeyCode(this.input);
                    this.input.emit(dirty, false);
                }
            }
        }
    }
}
