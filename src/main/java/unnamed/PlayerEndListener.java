package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Closes a sound player nobody keeps once its clip has ended or failed, so that the device is free
 * for the next one.
 */
final class PlayerEndListener implements PlayerListener {
    public final void playerUpdate(Player player, String event, Object eventData) {
        // Both the normal end and a failure release the device; any other event leaves the player
        // open.
        if (PlayerListener.END_OF_MEDIA.equals(event) || PlayerListener.ERROR.equals(event)) {
            player.close();
        }
    }
}
