/*
 * Stand-in (BlackBerry device API): starting another application. Only the camera exists: it comes
 * to the front and "takes" the picture named by the Java system property stub.rim.camera - the
 * path of a JPEG as the device's file connections see it (e.g. /root1/photos/IMG00001.jpg, read
 * as file:///root1/photos/IMG00001.jpg) - which it records in the file system journal as added,
 * then tells the journal listeners, as a real camera does once the user has taken a picture. Not
 * the real API's source.
 */
package net.rim.blackberry.api.invoke;

import net.rim.device.api.io.file.FileSystemJournal;
import net.rim.device.api.io.file.FileSystemJournalEntry;
import net.rim.device.api.io.file.FileSystemJournalListener;
import net.rim.device.api.ui.UiApplication;

public final class Invoke {
    public static final int APP_TYPE_CAMERA = 6;

    public static void invokeApplication(int type, ApplicationArguments args) {
        if (type != APP_TYPE_CAMERA) {
            throw new IllegalArgumentException("no application of type " + type);
        }
        final String picture = System.getProperty("stub.rim.camera");
        final UiApplication app = UiApplication.getUiApplication();
        app.sendToBackground();
        if (picture == null) {
            return;
        }
        new Thread() {
            public void run() {
                FileSystemJournal.record(picture, FileSystemJournalEntry.FILE_ADDED);
                FileSystemJournalListener[] listeners = app.getJournalListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].fileJournalChanged();
                }
            }
        }.start();
    }
}
