/*
 * Stand-in (media device): the members of MMAPI's RecordControl the app calls. Not the real API's
 * source.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    String getContentType();
}
