package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayEditFieldListener): told of the
 * overlay edit field's events by their code.
 */
public interface OverlayEditFieldListener {
    void notifyEditFieldEvent(int event);
}
