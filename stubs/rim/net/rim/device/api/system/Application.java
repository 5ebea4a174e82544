/*
 * Stand-in (BlackBerry device API): the members of Application the app calls. It keeps the
 * listeners the other stand-ins tell, and whether the application is in front (the camera
 * application, once invoked, is in front until it is left). Not the real API's source.
 */
package net.rim.device.api.system;

import java.util.Vector;

import net.rim.device.api.io.file.FileSystemJournalListener;

public class Application {
    private final Vector keyListeners = new Vector();
    private final Vector journalListeners = new Vector();
    private boolean foreground = true;

    public void addKeyListener(KeyListener listener) {
        keyListeners.addElement(listener);
    }

    public void addFileSystemJournalListener(FileSystemJournalListener listener) {
        journalListeners.addElement(listener);
    }

    public void removeFileSystemJournalListener(FileSystemJournalListener listener) {
        journalListeners.removeElement(listener);
    }

    public void requestForeground() {
        foreground = true;
    }

    public boolean isForeground() {
        return foreground;
    }

    /** Another application (the camera) comes to the front. */
    public void sendToBackground() {
        foreground = false;
    }

    public KeyListener[] getKeyListeners() {
        KeyListener[] copy = new KeyListener[keyListeners.size()];
        keyListeners.copyInto(copy);
        return copy;
    }

    public FileSystemJournalListener[] getJournalListeners() {
        FileSystemJournalListener[] copy = new FileSystemJournalListener[journalListeners.size()];
        journalListeners.copyInto(copy);
        return copy;
    }
}
