package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayEditField, the text field some
 * Samsung phones draw over a Canvas); only the members the app calls. It keeps the text and
 * whether the field is open; nothing is drawn.
 */
public class OverlayEditField {
    private static OverlayEditField instance;
    private String text = "";
    private boolean open;

    public static synchronized OverlayEditField getInstance() {
        if (instance == null) {
            instance = new OverlayEditField();
        }
        return instance;
    }

    /** Puts the text into the field, which opens it. */
    public void setString(String text) {
        this.text = text == null ? "" : text;
        this.open = true;
    }

    public String getString() {
        return text;
    }

    public void close() {
        open = false;
    }
}
