/*
 * Stand-in (media device) for MicroEmulator 2.0.4's Manager, whose createPlayer(String) gives null
 * and which has no sound output here. Settings are Java system properties:
 *   stub.media.microphone  what capture://audio records: a WAV file's path, or "tone:<Hz>" for a
 *                          generated sine tone (default tone:440);
 *   stub.media.camera      the picture file (JPEG, PNG, ...) the camera (any other capture://)
 *                          sees; unset: there is no camera (MediaException);
 *   stub.media.output      a folder: every clip played from a stream is written there as a file
 *                          and reported started, then ended after its length. Unset: clips go to
 *                          MicroEmulator's own players, as before. A clip the app saved as a file
 *                          (file:// locator, read through the phone's file system) plays there too.
 * Other locators give null, as MicroEmulator's Manager did. Not the real API's source.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

import org.microemu.MIDletBridge;

public final class Manager {

    public static Player createPlayer(String locator) throws IOException, MediaException {
        Player player = null;
        if (locator.startsWith("capture://audio")) {
            player = new Microphone(System.getProperty("stub.media.microphone", "tone:440"));
        } else if (locator.startsWith("capture://")) {
            String picture = System.getProperty("stub.media.camera");
            if (picture == null) {
                throw new MediaException("no camera: " + locator);
            }
            player = new Camera(picture);
        } else if (locator.startsWith("file://") && System.getProperty("stub.media.output") != null) {
            // a clip the app saved to the phone's file system (JSR-75) plays like one from a stream
            InputConnection file = (InputConnection) Connector.open(locator, Connector.READ);
            InputStream in = file.openInputStream();
            try {
                player = new AudioOut(in, typeOfFile(locator), System.getProperty("stub.media.output"));
            } finally {
                in.close();
                file.close();
            }
        }
        if (player != null) {
            MIDletBridge.addMediaPlayer(player);
        }
        return player;
    }

    /** The content type of a clip file, from its name. */
    private static String typeOfFile(String locator) {
        String name = locator.toLowerCase();
        if (name.endsWith(".amr")) {
            return "audio/amr";
        } else if (name.endsWith(".wav")) {
            return "audio/x-wav";
        } else if (name.endsWith(".mid")) {
            return "audio/midi";
        } else if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        String folder = System.getProperty("stub.media.output");
        Player player;
        if (folder != null) {
            player = new AudioOut(stream, type, folder);
        } else if (type.equals("audio/x-wav") || type.equals("audio/basic") || type.equals("audio/mpeg")) {
            SampledAudioPlayer sampled = new SampledAudioPlayer();
            sampled.open(stream, type);
            player = sampled;
        } else if (type.equals("audio/midi")) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            midi.open(stream, type);
            player = midi;
        } else {
            // An unknown type gives null here, whereas MMAPI throws MediaException.
            return null;
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
