package com.samsung.util;

/**
 * Stand-in for the Samsung device API (com.samsung.util.OverlayEditField, the text field some
 * Samsung phones draw over a Canvas); only the members the app calls. It keeps the text and
 * whether the field is open; nothing is drawn, so what the user types there and the field's
 * events (3001 text changed, 3000 typing done, 5000/5001 closed) reach the app through the
 * listener as the phone would send them (a test plays the user).
 */
public class OverlayEditField {
    private static OverlayEditField instance;
    private String text = "";
    private boolean open;
    /** Told of the field's events. */
    private OverlayEditFieldListener listener;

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

    public void setListener(OverlayEditFieldListener listener) {
        this.listener = listener;
    }

    public String getString() {
        return text;
    }

    public void close() {
        open = false;
    }
}
