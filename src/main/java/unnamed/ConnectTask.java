/*
 * Lets the user take a photo with the device's own camera application and shows it in an embedded
 * CaptureScreen. onClose resets the photo state and launches the camera. While this widget is
 * shown it listens to the file system journal; the first new .jpg file found is read into photo
 * and displayed, and two Escape key presses are then posted. waitingForPhoto and photoTaken are
 * shared by onClose, onData, the journal scan and onError, and lastUsn marks where the previous
 * scan stopped. Game action 8 returns to the message screen and, when a photo was read, hands this
 * widget to a RunnerThread.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import net.rim.blackberry.api.invoke.CameraArguments;
import net.rim.blackberry.api.invoke.Invoke;
import net.rim.device.api.io.file.FileSystemJournal;
import net.rim.device.api.io.file.FileSystemJournalEntry;
import net.rim.device.api.io.file.FileSystemJournalListener;
import net.rim.device.api.system.ControlledAccessException;
import net.rim.device.api.system.EventInjector.Event;
import net.rim.device.api.system.EventInjector.KeyEvent;
import net.rim.device.api.ui.UiApplication;

public final class ConnectTask extends Widget implements KeyEventListener, Track, FileSystemJournalListener {
	private CaptureScreen camera = new CaptureScreen(null, 4);
	private GameApp app;
	byte[] photo;
	String photoType;
	private boolean waitingForPhoto;
	private boolean photoTaken;
	DataCallback listener;
	/**
	 * Journal sequence number reached by the last scan; entries below it are not visited again.
	 */
	private long lastUsn;

	public ConnectTask(GameApp app) {
		this.camera.setColor(7, -1);
		this.camera.setSelectable(false);
		this.camera.setCaptureListener(this);
		this.app = app;
		getLayer(0, false).setLayout(new FocusLayout((byte)0));
		getLayer(0, false).setPadding(0, 0);
		getLayer(0, false).addChild(this.camera);
		MenuScreen menu;
		(menu = new MenuScreen()).setLeftCommand(Commands.backCommand);
		this.setOverlay(menu);
		this.addListener(this);
	}

	public final void onEvent(KeyEventData event) {
		if(event.command == Commands.backCommand) {
			this.camera.onCloseRequested();
			this.app.showMessageScreen();
		}else if (event.gameAction == 8) {
			this.camera.onCloseRequested();
			this.app.showMessageScreen();
			if (this.photo != null) {
				new RunnerThread(this).start();
			}
		}
	}

	/**
	 * Closes the capture view and returns to the message screen only while the widget is enabled,
	 * still waiting for the camera, and before any .jpg entry has been seen.
	 */
	public final void onError() {
		System.out.println("Application exposed!!");
		if (this.isEnabled() && this.waitingForPhoto && !this.photoTaken) {
			this.camera.onCloseRequested();
			this.app.showMessageScreen();
		}
	}

	/**
	 * Clears the previous photo and flags, enters capture mode and opens the camera application;
	 * fileJournalChanged picks up the file it saves.
	 */
	public final void onClose() {
		this.waitingForPhoto = true;
		this.photoTaken = false;
		this.photo = null;
		this.camera.startCaptureMode();
		Invoke.invokeApplication(Invoke.APP_TYPE_CAMERA, new CameraArguments());
	}

	public final void onMessage(DataCallback listener) {
		this.listener = listener;
	}

	/**
	 * Clears the flags and the photo before showing the given data, so onError will not close this
	 * view.
	 */
	public final void onData(byte[] data, String mime) {
		this.waitingForPhoto = false;
		this.photoTaken = false;
		this.photo = null;
		this.camera.openPlayer(2, data, mime);
	}

	public final void onOpen() {}

	/**
	 * The journal listener is registered only while the widget is shown.
	 */
	protected final void onShow() {
		UiApplication.getUiApplication().addFileSystemJournalListener(this);
	}

	protected final void onHide() {
		UiApplication.getUiApplication().removeFileSystemJournalListener(this);
	}

	public final void fileJournalChanged() {
		long nextUSN;
		FileSystemJournalEntry entry;
		// walk the journal entries added since the last call, newest first
		scan:
		for (long index = (nextUSN = FileSystemJournal.getNextUSN()) - 1L; index >= this.lastUsn && (entry = FileSystemJournal.getEntry(index)) != null; --index) {
			if (entry.getPath() != null) {
				switch (entry.getEvent()) {
				// Only added files are handled; all other entries are ignored.
				case FileSystemJournalEntry.FILE_ADDED:
					String path;
					// Only paths containing ".jpg" count; photoTaken is set before reading, so
					// onError no longer closes the view even if reading fails.
					if ((path = entry.getPath()) != null && path.indexOf(".jpg") != -1) {
						this.photoTaken = true;
						try {
							FileConnection connection;
							if ((connection = (FileConnection)Connector.open(new StringBuffer()
											.append("file://").append(path).toString()))
									.exists()) {
								int size;
								// Files above 129023 bytes are rejected with a media error and an
								// alert, and empty files are skipped; any other file is read whole
								// and shown through onMediaData as image/jpeg.
								if ((size = (int)connection.fileSize()) <= 129023) {
									if (size > 0) {
										this.photo = new byte[size];
										this.photoType = "image/jpeg";
										connection.openInputStream().read(this.photo, 0, size);
										this.onMediaData(2, this.photo, this.photoType, null);
									}
								} else {
									this.camera.onMediaError(new MediaException("Too large"));
									Alerts.show(Messages.bundle.get("imageCaptureTooLargeTitle"), 
										Messages.bundle.get("imageCaptureTooLargeDesc"));
								}
							}

							connection.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// send Escape twice to leave the camera application
						try {
							Event event;
							(event = new KeyEvent(KeyEvent.KEY_DOWN, '\u001b', 0, 50)).post();
							event.post();
							break scan;
						} catch (ControlledAccessException ignored) {
							// If posting key events is not permitted, the application requests the
							// foreground instead; in both cases the scan ends at the first .jpg
							// file.
							UiApplication.getUiApplication().requestForeground();
							break scan;
						}
					}
					break;
				default:
					break;
				}
			}
		}

		// Stores the next sequence number even when the scan stopped early, so older entries that
		// were skipped are not scanned later.
		this.lastUsn = nextUSN;
	}

	public final void onIoError(IOException ignored) {}

	public final void onMediaData(int mimeType, byte[] data, String mime, Player ignored) {
		this.camera.openPlayer(mimeType, data, mime);
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		this.updateDisplay();
	}

	public final void onSecurityError(SecurityException ignored) {}

	public final void onMediaError(MediaException ignored) {}

	public final void onMemoryError(OutOfMemoryError ignored) {}

	public final void onEnd() {}

	public final void onProgress(int i) {}

	public final void onPlayerEvent(int i, Player player, boolean flag) {}

	/**
	 * Grabs an image from the capture screen on every player state callback; failures are only
	 * printed.
	 */
	public final void onPlayerState(int i, Player ignored, boolean flag) {
		try {
			camera.grabImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
