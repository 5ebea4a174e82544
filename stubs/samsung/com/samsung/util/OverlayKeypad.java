package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayKeypad, the virtual keypad some
 * Samsung phones draw over a Canvas); only the members the app calls. Nothing is drawn.
 */
public class OverlayKeypad {
    private static OverlayKeypad instance;
    private boolean open = true;

    public static synchronized OverlayKeypad getInstance() {
        if (instance == null) {
            instance = new OverlayKeypad();
        }
        return instance;
    }

    public void close() {
        open = false;
    }
}
