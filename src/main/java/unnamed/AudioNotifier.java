/*
 * Reacts to state changes on a received item by playing its audio, a new-message sound or a
 * vibration, chosen from the user's settings. The constructor builds a SubscriptionListener bound
 * to this notifier and the session registry, and register must be called afterwards to hand that
 * listener to the registry. onStateChanged is the entry point: playAudio and playNewMessage both
 * end in playStream, which starts a Player and reports whether it did. Failed playback is reported
 * back on the callback as state 5, and the notifier removes itself from the callback's listeners
 * after handling index 2.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Audio notification engine.
 */
public final class AudioNotifier implements SelectionListener {

    public SubscriptionListener listener;

    public SessionRegistry sessions;


    /**
     * Adds the listener made in the constructor, so it must run after construction and before any
     * events are expected.
     */
    public final void register() {
        sessions.addListener(listener);
    }


    public AudioNotifier(SessionRegistry sessions) {
        this.sessions = sessions;
        // The listener keeps a reference back to this notifier as well as to the registry.
        this.listener = new SubscriptionListener(this, sessions);
    }


    /**
     * Acts only for item index 2. It plays the received audio when auto audio is on and supported,
     * plays a new-message sound when the beep setting is on, and vibrates otherwise. In every
     * case it then unregisters itself from the callback's listeners.
     */
    public final void onStateChanged(Callback callback, int itemIndex) {
        if (itemIndex == 2) {
            // Stays false when playAudio throws, so a caught error also leads to state 5 below.
            boolean playing = false;
            if (UserSettings.getInstance().isAutoAudio() && MediaSession.isSupported()) {
                try {
                    playing = playAudio(callback.contentType, callback.data);
                } catch (OutOfMemoryError e) {
                    callback.release();
                } catch (Exception e) {
                    callback.release();
                }
                if (!playing) {
                    // Playing failed.
                    callback.setState(5);
                }
            } else if (UserSettings.getInstance().isBeep()) {
                playNewMessage();
            } else {
                vibrate();
            }

            // Remove listener from the list.
            callback.listeners.remove(this);
        }
    }


    /**
     * Progress updates are ignored; only state changes matter here.
     */
    public final void onProgressChanged(int status) {
    }


    /**
     * Returns true once the player has started and false on any exception, closing a half-built
     * player first. A null stream makes contentType act as a locator, which is how a file URL is
     * played.
     */
    private static boolean playStream(String contentType, InputStream in) {
        Player player = null;
        try {
            if (in == null) {
                player = Manager.createPlayer(contentType);
            } else {
                player = Manager.createPlayer(in, contentType);
            }
            player.realize();

            // The end listener is attached before start so the end of playback is not missed.
            player.addPlayerListener(new PlayerEndListener());
            player.start();
            return true;
        } catch (IOException e) {
        } catch (MediaException e) {
        } catch (Exception e) {
        }
        if (player != null) {
            player.close();
        }

        return false;
    }


    public static boolean playAudio(String type, byte[] bytes) {
        // A null payload becomes an empty array so a stream can still be built from it.
        if (bytes == null) {
            bytes = new byte[0];
        }

        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        boolean playing;

        // The type is read with indexOf, so it must not be null; any type containing "audio/amr"
        // takes the AMR branch.
        if (type.indexOf("audio/amr") >= 0) {
            // AMR is written to a file and played from there
            if (AppConfig.isPlayAmrFromFile()) {
                // Every AMR message reuses this one path, so each call overwrites the previous
                // recording.
                String fileURL = "file:///filesystem/" + "recording.amr";

                FileConnection fileConnection = null;
                OutputStream out = null;
                try {
                    fileConnection = (FileConnection) Connector.open(fileURL, Connector.READ_WRITE);
                    if (!fileConnection.exists()) {
                        fileConnection.create();
                    }
                    out = fileConnection.openOutputStream();
                    out.write(bytes);
                    // Cuts the file to the new length so leftovers from a longer earlier recording
                    // are dropped, for example 5000 bytes earlier and 3000 now leaves 3000.
                    fileConnection.truncate(bytes.length);
                } catch (IOException ioe) {
                    // Write errors are only printed; playback from the file is still attempted
                    // below.
                    System.out.println("IOException: " + ioe.getMessage());
                } catch (SecurityException se) {
                    System.out.println("Security exception:" + se.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                    if (fileConnection != null) {
                        try {
                            fileConnection.close();
                        } catch (Exception e) {
                        }
                    }
                }
                
                // Plays through the file locator; the in-memory stream is not used on this path.
                playing = playStream("file:///filesystem/recording.amr", null);
            } else {
                playing = playStream(type, in);
            }
        } else {
            // Every type other than AMR is played with the configured default MIME type, not with
            // the type passed in.
            playing = playStream(AppConfig.getDefaultMimeType(), in);
        }

        return playing;
    }


    static void playNewMessage() {
        // Silent only when the property equals "on" ignoring case; a missing property counts as
        // not silent.
        String mode = System.getProperty("mode.silent");
        if (!"on".equalsIgnoreCase(mode)) {
            InputStream in = new Object().getClass().getResourceAsStream("/raw/new_message.wav");
            if (playStream(AppConfig.getDefaultMimeType(), in)) {
                return;
            }
            // Midi.
            in = new Object().getClass().getResourceAsStream("/raw/new_message.mid");
            playStream("audio/midi", in);
        } else {
            // Silent.
            vibrate();
        }
    }


    static void vibrate() {
        Display display;
        // Without a display nothing happens; otherwise the device vibrates for 250 ms.
        if ((display = Screen.getDisplay()) != null) {
            display.vibrate(250);
        }
    }

}
