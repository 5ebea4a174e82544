package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayKeypad, the virtual keypad some
 * Samsung phones draw over a Canvas); only the members the app calls. Nothing is drawn; its
 * events reach the app through the listener as the phone would send them.
 */
public class OverlayKeypad {
    private static OverlayKeypad instance;
    private boolean open = true;
    /** Told of the keypad's events. */
    private OverlayKeypadListener listener;

    public static synchronized OverlayKeypad getInstance() {
        if (instance == null) {
            instance = new OverlayKeypad();
        }
        return instance;
    }

    public void setListener(OverlayKeypadListener listener) {
        this.listener = listener;
    }

    public void close() {
        open = false;
    }
}
