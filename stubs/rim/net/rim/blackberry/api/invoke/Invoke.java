/*
 * Stand-in (BlackBerry device API): starting another application. Only the camera exists: it comes
 * to the front and takes a picture - the picture file on this machine named by the Java system
 * property stub.rim.camera (a JPEG) - by writing it as a new file into the device's file system
 * (/store/home/user/pictures/IMG00001.jpg, IMG00002.jpg, ..., through the device's file
 * connections, as file:///store/home/user/pictures/... sees it), recording it in the file system
 * journal as added and telling the journal listeners, as a real camera does once the user has
 * taken a picture. Unset, the camera comes to the front and takes nothing. Not the real API's
 * source.
 */
package net.rim.blackberry.api.invoke;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import net.rim.device.api.io.file.FileSystemJournal;
import net.rim.device.api.io.file.FileSystemJournalEntry;
import net.rim.device.api.io.file.FileSystemJournalListener;
import net.rim.device.api.ui.UiApplication;

public final class Invoke {
    public static final int APP_TYPE_CAMERA = 6;
    private static final String FOLDER = "/store/home/user/pictures/";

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
                String path;
                try {
                    path = takePicture(picture);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                FileSystemJournal.record(path, FileSystemJournalEntry.FILE_ADDED);
                FileSystemJournalListener[] listeners = app.getJournalListeners();
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].fileJournalChanged();
                }
            }
        }.start();
    }

    /** Writes the picture as the next free IMGnnnnn.jpg in the camera's folder; returns its path. */
    private static synchronized String takePicture(String picture) throws IOException {
        String folder = "";
        for (int start = 1, end; (end = FOLDER.indexOf('/', start)) > 0; start = end + 1) {
            folder = FOLDER.substring(0, end + 1);
            FileConnection dir = (FileConnection) Connector.open("file://" + folder);
            if (!dir.exists()) {
                dir.mkdir();
            }
            dir.close();
        }
        for (int n = 1;; n++) {
            String number = String.valueOf(100000 + n).substring(1);
            String path = folder + "IMG" + number + ".jpg";
            FileConnection file = (FileConnection) Connector.open("file://" + path);
            if (file.exists()) {
                file.close();
                continue;
            }
            file.create();
            InputStream in = new FileInputStream(picture);
            OutputStream out = file.openOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) > 0;) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            file.close();
            return path;
        }
    }
}
