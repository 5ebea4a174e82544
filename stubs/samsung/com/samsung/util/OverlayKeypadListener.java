package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayKeypadListener): told of the
 * overlay keypad's events by their code.
 */
public interface OverlayKeypadListener {
    void notifyKeypadEvent(int event);
}
