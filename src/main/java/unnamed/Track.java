/*
 * A PlayerListener extension through which playback reports data, player state and events,
 * progress, end, and failures, with separate callbacks for media, I/O, security and memory errors.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public interface Track extends PlayerListener {

	void onMediaData(int streamId, byte[] data, String mime, Player player);

	void onPlayerState(int state, Player player, boolean resume);

	void onPlayerEvent(int event, Player player, boolean resume);

	void onProgress(int position);

	void onEnd();

	void onMediaError(MediaException ex);

	void onIoError(IOException ex);

	void onSecurityError(SecurityException ex);

	void onMemoryError(OutOfMemoryError ex);

}
