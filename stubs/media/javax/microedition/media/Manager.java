/*
 * Stand-in (media device) for MicroEmulator 2.0.4's Manager, whose createPlayer(String) gives null
 * and which has no sound output here. Settings are Java system properties:
 *   stub.media.microphone  what capture://audio records: a WAV file's path, or "tone:<Hz>" for a
 *                          generated sine tone (default tone:440);
 *   stub.media.camera      the picture file (JPEG, PNG, ...) the camera (any other capture://)
 *                          sees; unset: there is no camera (MediaException);
 *   stub.media.output      a folder: every clip played from a stream is written there as a file
 *                          and reported started, then ended after its length. Unset: clips go to
 *                          MicroEmulator's own players, as before.
 * Other locators give null, as MicroEmulator's Manager did. Not the real API's source.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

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
        }
        if (player != null) {
            MIDletBridge.addMediaPlayer(player);
        }
        return player;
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
            return null;
        }
        MIDletBridge.addMediaPlayer(player);
        return player;
    }
}
