/*
 * A camera capture widget that shows a CaptureScreen and changes its soft-key commands as capture
 * proceeds. The orientation string picks the mode passed to CaptureScreen. onClose enters capture
 * mode and a started player offers the capture command. A captured image arrives in onMediaData,
 * is kept in imageData and mimeType, and the send command is offered. Send returns to the message
 * screen and starts an AsyncTaskThread with this widget, while back always returns there; the
 * error callbacks shown reset the menu to back only.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public final class Session extends Widget implements KeyEventListener, Track {
	private CaptureScreen canvas;
	byte[] imageData;
	String mimeType;
	private GameApp app;
	private MenuScreen menu;
	DataCallback listener;
	private Command pendingCommand;

	public Session(MIDlet midlet, GameApp app, String orientation) {
		// Mode 6 is used unless orientation is one of the three recognized strings.
		int mode = 6;
		if("portrait".equals(orientation)){
			mode = 5;
		}else if("port_land".equals(orientation)){
			mode = 7;
		}else if("primitive".equals(orientation)){
			mode = 1;
		}
		// Exceptions during setup are printed and not rethrown.
		try{
			this.app = app;
			menu = new MenuScreen();
			setOverlay(menu);
			this.canvas = new CaptureScreen(midlet, mode);
			this.canvas.setCaptureListener(this);
			this.canvas.setColor(7, -1);
			this.canvas.setSelectable(false);
			getLayer(0, false).setLayout(new FocusLayout((byte)0));
			getLayer(0, false).setPadding(0, 0);
			getLayer(0, false).addChild(this.canvas);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public final void onOpen() {
		setCommands(null, Commands.backCommand);
	}

	public final void onMessage(DataCallback listener) {
		this.listener = listener;
	}

	public final void onClose() {
		setCommands(null, Commands.backCommand);
		this.canvas.startCaptureMode();
	}

	public final void onData(byte[] data, String mime) {
		this.setCommands(null, Commands.backCommand);
		canvas.openPlayer(2, data, mime);
	}

	public final void onEvent(KeyEventData event) {
		if(event.command == Commands.backCommand) {
			this.canvas.onCloseRequested();
			this.app.showMessageScreen();
		}else if (event.command == Commands.captureCommand || (event.gameAction == 8 && this.pendingCommand == Commands.captureCommand)) {
			this.canvas.requestCapture();
		}else if (event.command == Commands.sendCommand) {
			this.canvas.onCloseRequested();
			this.app.showMessageScreen();
			(new AsyncTaskThread(this)).start();
		}
	}

	/**
	 * pendingCommand mirrors the right soft key, so onEvent can tell whether capture is currently
	 * offered.
	 */
	private void setCommands(Command pending, Command command) {
		this.pendingCommand = pending;
		this.menu.setRightCommand(pending);
		this.menu.setLeftCommand(command);
		this.updateDisplay();
	}

	public final void onError() {}

	/**
	 * Shows the captured image, then keeps it and its type for the send step.
	 */
	public final void onMediaData(int mimeType, byte[] data, String mime, Player ignored) {
		this.canvas.openPlayer(mimeType, data, mime);
		this.setCommands(Commands.sendCommand, Commands.backCommand);
		imageData = data;
		this.mimeType = mime;
	}

	public final void onProgress(int i) {}

	public final void onSecurityError(SecurityException ignored) {
		this.setCommands(null, Commands.backCommand);
	}

	public final void onMediaError(MediaException ignored) {
		this.setCommands(null, Commands.backCommand);
	}

	public final void onMemoryError(OutOfMemoryError ignored) {
		this.setCommands(null, Commands.backCommand);
		Alerts.show(Messages.bundle.get("msgTooLarge"), "\n\n" + Messages.getMessage("msgNoMemoryToStore", "http://www.chat.example"));
	}

	public final void onIoError(IOException ignored) {}

	/**
	 * If grabbing fails, the exception becomes a media error, which puts back the back-only menu.
	 */
	public final void onPlayerState(int i, Player player, boolean ignored) {
		try {
			canvas.grabImage();
		} catch (Exception e) {
			e.printStackTrace();
			onMediaError(new MediaException(e.getMessage()));
		}
	}

	public final void onEnd() {
		this.app.showMessageScreen();
	}

	/**
	 * Capture is offered only when the player starts while CaptureScreen is in capture mode; an
	 * unavailable device leaves back as the only command.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		if ("started".equals(event)) {
			if (CaptureScreen.inCaptureMode) {
				this.setCommands(Commands.captureCommand, Commands.backCommand);
			}
		} else if ("deviceUnavailable".equals(event)) {
			this.setCommands(null, Commands.backCommand);
		}

	}

	/**
	 * Stops listening to the player when the flag is false.
	 */
	public final void onPlayerEvent(int i, Player player, boolean flag) {
		if (!flag && player != null) {
			player.removePlayerListener(this);
		}
	}
}
