/*
 * Shows a camera viewfinder, played video or a grabbed still inside a component, and relays player
 * and capture events to a registered Track listener. A run starts with openPlayer, which plays a
 * buffer, or startCaptureMode, which opens the camera. Both reset state through initMode, after
 * which MediaSession calls back into grabImage, playerUpdate and the Track methods. A status code
 * set by setState picks the text paintContent draws while no image is held; playerUpdate, the
 * camera Form's commands and the error callbacks move it along. showVideo places the VideoControl
 * either as an item on a Form or as direct video over the root screen, centred in this component.
 * The static inCaptureMode flag is shared by every instance.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public final class CaptureScreen extends Component implements CommandListener, PlayerListener, Track {
    private MIDlet midlet;
    /**
     * Set by openPlayer, or to 2 by startCaptureMode; picks the branch taken in grabImage,
     * showVideo, playerUpdate and commandAction.
     */
    private int mode;
    /**
     * Fixed at construction. In showVideo, 1 puts the video on a Form, 2 shows it full screen, and
     * 5, 6 and 7 pick sizes; 4 lets layoutContents show the session player again.
     */
    private int displayType;
    /**
     * Set only by initMode: true after startCaptureMode, false after openPlayer. Being static, it
     * holds whatever the last instance set.
     */
    public static boolean inCaptureMode = false;
    /**
     * Set by onCloseRequested and cleared by initMode. While it is true, onMediaError,
     * onSecurityError and onIoError leave the state and the listener alone.
     */
    private boolean finished = false;
    private Track listener;
    private String errorMessage;
    private VideoControl videoControl;
    private Command capturePicCommand = new Command("Capture PIC", Command.SCREEN, 1);
    private Command stopCommand = new Command("Stop", Command.SCREEN, 1);
    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Form cameraForm;
    /**
     * Last value passed to setState. drawStatusText maps it to a message, and a RECORD_STOPPED
     * event finishes the capture only while it is 3.
     */
    private int statusCode;
    private Image capturedImage;
    private int imageSize;
    private String imageName;
    private Canvas fullScreenCanvas;
    /**
     * Remembered by showVideo so layoutContents can place the video again after a resize;
     * onCloseRequested clears player.
     */
    private Player player; 
    private int playerType;
    /**
     * Hold the source size from the VideoControl or the size of the scaled still, and
     * drawImageInfo shows them; onPlayerEvent resets both to -1.
     */
    private int imageHeight;
    private int imageWidth;
    
    
    public CaptureScreen(MIDlet midlet, int type) {
        this.displayType = type;
        this.midlet = midlet;        
        // Registers this component with MediaSession as its view when it is built.
        MediaSession.setView(this);
    }
    
    /**
     * Every Track callback is forwarded to this listener, and playerUpdate casts it to
     * PlayerListener, so it must implement both. Otherwise the cast throws there and the state
     * update for that event is skipped.
     */
    public final void setCaptureListener(Track listener) {
        new StringBuffer().append("setting capture listener ").append(listener.toString()).toString();
        this.listener = listener;
    }
    
    /**
     * For displayType 4, and only while enabled, the session player is shown again using the sizes
     * from the previous layout. Then width and height take the parent's size, and the player kept
     * by the last showVideo call is placed with them, so the video follows a resize.
     */
    protected final void layoutContents() {
        if (MediaSession.getPlayer() != null && displayType == 4) {
            try {
                if (enabled) {
                    showVideo(mode, MediaSession.getPlayer());
                }
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }

        width = parent.getWidth();
        height = parent.getHeight();
        
        if (player != null) {
            try {
                showVideo(playerType, player);
            } catch (MediaException e) {
                e.printStackTrace();
            }
        }        
    }

    /**
     * imageSize takes the buffer length and drawImageInfo uses it as a message index. A null buf
     * throws only after play has been called.
     */
    public final void openPlayer(int type, byte[] buf, String mime) {
        // initMode runs first, so the mode and the cleared state are set before the session starts
        // playing the buffer.
        initMode(type, false);
        MediaSession.play(type, buf, mime);
        imageSize = buf.length;
    }

    public final void startCaptureMode() {
        // Camera capture always uses mode 2, the still-image path.
        initMode(2, true);
        MediaSession.startCapture();
    }
    
    private void initMode(int newMode, boolean captureMode) {
        // State 1 shows the starting or processing text until the player reports. Clearing
        // finished lets errors reach the listener again, and dropping the old still makes the
        // status text paint.
        setState(1);
        finished = false;
        capturedImage = null;
        mode = newMode;
        inCaptureMode = captureMode;
    }

    /**
     * Mode 2 in capture mode shows the viewfinder. Outside capture mode it scales the player's
     * image to the width minus 4. Mode 1 shows video. MediaSession.imageGrabbed always runs at the
     * end, even after an error.
     */
    public final void grabImage() {
        // Read once; the check before the scaled image is stored compares against this reference.
        Player pl = MediaSession.getPlayer();
        try {
            if (mode == 2) {
                if (inCaptureMode) {
                    showVideo(mode, pl);
                } else if (pl != null) {
                    ImageControl control = (ImageControl) pl.getControl("ImageControl");
                    if (control != null) {
                        Encoder scaled;
                        try {
                            // Scaled to the component width less 4, which leaves room for the
                            // 2-pixel frame paintImage draws around it.
                            scaled = SessionHolder.current.createImage(control.imageData, width - 4, -1);
                        } catch (OutOfMemoryError e) {
                            throw new OutOfMemoryError(e.getMessage());
                        }
                        // A null result is handled like lack of memory, so it ends in
                        // onMemoryError with the same "Image too big." text.
                        if (scaled == null) {
                            throw new OutOfMemoryError("image too big");
                        }
                        // ignore the image if the player was replaced meanwhile
                        if (pl == MediaSession.getPlayer()) {
                            capturedImage = scaled.image;
                        }
                        imageHeight = scaled.height;
                        imageWidth = scaled.width;
                    }
                    if (capturedImage != null) {
                        System.gc();
                        repaint(); // repaint the screen when new image available
                    }
                }
            } else if (mode == 1){
                showVideo(mode, pl);
            }
        } catch (Exception e) {
            if (pl != null) new StringBuffer().append(pl.getContentType()).append(", ").append(pl.getState()).append(", e=").append(e.getClass().getName()).append(",").append(e.getMessage()).toString();
            onMediaError(new MediaException(e.getMessage()));
        } catch (OutOfMemoryError e) {
            new StringBuffer().append("OOMError : ").append(pl.getContentType()).append(", ").append(pl.getState()).toString();
            onMemoryError(new OutOfMemoryError(new StringBuffer().append("Image too big.\n").append(e.getMessage()).toString()));
        }
        MediaSession.imageGrabbed();
    }

    /**
     * Called when a recording or capture ends: from END_OF_MEDIA, from RECORD_STOPPED or from the
     * Stop command. State 4 keeps the processing text up while the session stops.
     */
    private void finishCapture() {
        setState(4);
        MediaSession.stop();
    }

    private void showVideo(int type, Player pl) throws MediaException {
        // Kept for layoutContents, which calls this again after the component is resized.
        playerType = type;
        player = pl;
        Item vcItem;
        // Type 1 needs a non-null player, since pl is read there without a check. For any other
        // type nothing is shown.
        if ((type == 1 || (type == 2 && pl != null))
                && (videoControl = (VideoControl) pl.getControl("VideoControl")) != null) {
            imageHeight = videoControl.getSourceHeight();
            imageWidth = videoControl.getSourceWidth();
            // Outside capture mode, a reported source size of 1 or less in either dimension is
            // replaced by 176 by 144.
            if ((imageHeight <= 1 || imageWidth <= 1) && !inCaptureMode) {
                imageWidth = 176;
                imageHeight = 144;
            }
            int criHeight = imageHeight;
            int criWidth = imageWidth;
            // Start at the source size; display-type rules may replace them, and the fitting step
            // below shrinks them to the component.
            int dispWidth = imageWidth;
            int dispHeight = imageHeight;
            try {
                int dispX = 0;
                int dispY = 0;
                // Adds the x and y of this component and of each ancestor, giving its position on
                // the root screen for setDisplayLocation.
                for (Component p = this; p != null; p = p.getParent()) {
                    dispX += p.getX();
                    dispY += p.getY();
                }
                // In capture mode with displayType 1, the video becomes an item on a new Form
                // offering Capture PIC and Back, which commandAction handles. That Form then
                // replaces the current screen.
                if (inCaptureMode && displayType == 1) {
                    // Use item mode.
                    vcItem = (Item) videoControl.initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null);
                    cameraForm = new Form("Camera");
                    cameraForm.addCommand(capturePicCommand);
                    cameraForm.addCommand(backCommand);
                    cameraForm.append(vcItem);
                    cameraForm.setCommandListener(this);
                    Display.getDisplay(midlet).setCurrent(cameraForm);
                    videoControl.setVisible(true);
                } else {
                    try {
                        // Direct video is drawn over the root screen. A failure here is printed,
                        // and the sizing below still runs.
                        videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, getRoot().screen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (inCaptureMode && displayType == 2) {
                        // Full screen leaves location and size to the VideoControl; the placement
                        // step below is skipped for this case.
                        videoControl.setDisplayFullScreen(true);
                    } else if (inCaptureMode && (displayType == 6
                            || displayType == 7 && mode == 1)) {
                        // displayType 6, or 7 in video mode, fills the width. Mode 2 sets the
                        // height to 75% of the width and other modes to 90/110 of it: for width
                        // 240 that is 180, or 21600 / 110 = 196 after integer division.
                        if (mode == 2) {
                            dispWidth = width;
                            dispHeight = width * 75 / 100;
                        } else {
                            dispWidth = width;
                            dispHeight = width * 90 / 110;
                        }
                    } else if (inCaptureMode && (displayType == 5
                            || displayType == 7 && mode == 2)) {
                        // displayType 5, or 7 in mode 2, takes 80% of the height and 75% of that
                        // as the width, so height 300 gives 240 by 180.
                        dispHeight = (int) (height * 0.8);
                        dispWidth = dispHeight * 75 / 100;
                    }
                    // When either side overflows, both shrink by the larger overflow percentage,
                    // which roughly keeps the aspect ratio. For example, 352x288 in 240x200 gives
                    // c1 = 144 and c2 = 146, so the width becomes 240 and the height 28800 / 146 =
                    // 197.
                    if (dispHeight > height || dispWidth > width) {
                        int c1 = dispHeight * 100 / height;
                        int c2 = dispWidth * 100 / width;
                        if (c1 > c2) {
                            dispWidth = dispWidth * 100 / c1;
                            dispHeight = height;
                        } else {
                            dispHeight = dispHeight * 100 / c2;
                            dispWidth = width;
                        }
                    }
                    boolean sizeChanged = false;
                    if (imageWidth != criWidth || imageHeight != criHeight) {
                        sizeChanged = true;
                    }
                    if (!sizeChanged) {
                        if (!inCaptureMode || displayType != 2) {
                            try {
                                // Centres the video in this component: for dispX 0, width 240 and
                                // dispWidth 180, the left edge lands at 30.
                                videoControl.setDisplayLocation(dispX + width / 2 - dispWidth / 2, dispY + height / 2 - dispHeight / 2);
                                videoControl.setDisplaySize(dispWidth, dispHeight);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        videoControl.setVisible(true);
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public final void onEnd() {
        if (listener != null) {
            listener.onEnd();
        }
    }

    public final void onMediaData(int length, byte[] data, String format, Player pl) {
        // State 4 keeps the processing text up. The format string becomes the name drawImageInfo
        // shows.
        setState(4);
        imageName = format;
        if (listener != null) {
            listener.onMediaData(length, data, format, pl);
        }
    }

    public final void onPlayerEvent(int type, Player pl, boolean imageOnly) {
        // An image-only event moves to state 10, which shows no text. Otherwise this stops
        // listening to the player, undoing onPlayerState.
        if (imageOnly) {
            setState(10);
        } else if (pl != null) {
            pl.removePlayerListener(this);
        }
        // The video control, still, name and size are cleared and the screen repainted before the
        // listener hears of the event.
        videoControl = null;
        capturedImage = null;
        imageName = null;
        imageHeight = -1;
        imageWidth = -1;
        repaint();
        if (listener != null) {
            listener.onPlayerEvent(type, pl, imageOnly);
        }
    }

    public final void onProgress(int newMode) {
        // Value 0 always repaints, 1 and 2 repaint only while mode is 0, and any other value does
        // nothing.
        if (newMode == 0) {
            repaint();
        } else if ((newMode == 1 || newMode == 2) && mode == 0) {
            repaint();
        }
    }

    public final void onMediaError(MediaException e) {
        // The message is recorded even after close, but the state change and the listener call
        // happen only while not finished.
        errorMessage = new StringBuffer().append(e.getMessage()).append(" ").append(e.getClass()).toString();
        if (!finished) {
            setState(6);
            if (listener != null) {
                listener.onMediaError(e);
            }
        }
    }

    public final void onSecurityError(SecurityException e) {
        errorMessage = new StringBuffer().append(e.getMessage()).append(" ").append(e.getClass()).toString();
        if (!finished) {            
            setState(6);
            if (listener != null) {
                listener.onSecurityError(e);
            }
        }
    }

    public final void onIoError(IOException e) {
        // Unlike the other two error paths, this one records no message.
        if (!finished) {
            setState(6);
            if (listener != null) {
                listener.onIoError(e);
            }
        }
    }

    public final void onMemoryError(OutOfMemoryError e) {
        // Runs whether or not finished is set; state 11 shows the too-large text.
        setState(11);
        if (listener != null) {
            listener.onMemoryError(e);
        }
    }    

    public final void onPlayerState(int type, Player pl, boolean imageOnly) {
        // Registers for playerUpdate; pl must not be null.
        pl.addPlayerListener(this);
        if (listener != null) {
            listener.onPlayerState(type, pl, imageOnly);
        }
    }

    public final void requestCapture() {
        // State 4 keeps the processing text up until a later callback changes the state.
        setState(4);
        MediaSession.takeSnapshot();
    }

    private void setState(int state) {
        statusCode = state;
        repaint();
    }

    /**
     * finished must be set first so that errors raised during MediaSession.close stay silent.
     */
    public final void onCloseRequested() {
        finished = true;
        // Dropping player stops layoutContents from placing the closed video again, and state 9
        // shows the closing text.
        player = null;
        setState(9);
        MediaSession.close();
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        try {
            // Events from any player other than the session's current one are ignored.
            if (player != MediaSession.getPlayer()) {
                return;
            }
            // The listener sees the event before this component changes its state.
            if (listener != null) {
                ((PlayerListener) listener).playerUpdate(player, event, eventData);
            }
            if ("started".equals(event)) {
                // In capture mode a start always gives state 2, with no text. Otherwise mode 2
                // shows the processing text (state 4), and modes 0 and 1 use state 7, also without
                // text.
                if (mode == 2) {
                    if (inCaptureMode) {
                        setState(2);
                    } else {
                        setState(4);
                    }
                } else if (mode == 1) {
                    if (inCaptureMode) {
                        setState(2);
                    } else {
                        setState(7);
                    }
                } else if (mode == 0) {
                    if (inCaptureMode) {
                        setState(2);
                    } else {
                        setState(7);
                    }
                }
                // switch the display away and back so the video shows up
                if (MediaSession.needsDisplayRefresh() && inCaptureMode && (mode == 2 || mode == 1)) {
                    if (fullScreenCanvas == null) {
                        fullScreenCanvas = new BlankCanvas();
                        fullScreenCanvas.setFullScreenMode(true);
                    }
                    Display.getDisplay(midlet).setCurrent(fullScreenCanvas);
                    // Switching to the blank canvas and back, then servicing repaints, makes the
                    // root screen paint at once.
                    Display.getDisplay(midlet).setCurrent(getRoot().screen);
                    getRoot().screen.serviceRepaints();
                }
            } else {
                if ("stopped".equals(event)) {
                    // Outside capture mode, a stop returns to state 2, with no text.
                    if (!inCaptureMode) {
                        setState(2);
                    }
                } else if (event == PlayerListener.END_OF_MEDIA) {
                    // In capture mode, the end of media finishes the capture; otherwise the screen
                    // returns to state 2.
                    if (inCaptureMode) {
                        finishCapture();
                    } else {
                        setState(2);
                    }
                } else if (event == PlayerListener.RECORD_STARTED) {
                    setState(3);
                } else if (event == PlayerListener.RECORD_STOPPED) {
                    // Only a stop that follows RECORD_STARTED, with the state still 3 and capture
                    // mode on, finishes the capture, so a stop after an error or close is ignored.
                    if (statusCode == 3) {
                        if (inCaptureMode) {
                            finishCapture();
                        }
                    }
                } else if (event == PlayerListener.SIZE_CHANGED
                        && videoControl != null && videoControl.getSourceWidth() != imageWidth &&
                        videoControl.getSourceHeight() != imageHeight) {
                    imageWidth = videoControl.getSourceWidth();
                    imageHeight = videoControl.getSourceHeight();
                    showVideo(mode, player); // re-adjust video to new player size
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Capture PIC is removed so it cannot fire twice. Outside mode 2 it starts recording,
        // offers Stop and sets state 0, which draws no text. In mode 2 it asks for a snapshot and
        // returns to the root screen.
        if (command == capturePicCommand) {
            cameraForm.removeCommand(capturePicCommand);
            if (mode != 2) {
                cameraForm.addCommand(stopCommand);
                setState(0);
                MediaSession.startRecording();
            } else {
                requestCapture();
                // && binds before ||, so the test is mode 2, or mode 1 with displayType 1.
                if (mode == 2 || mode == 1 && displayType == 1) {
                    Display.getDisplay(midlet).setCurrent(getRoot().screen);
                    repaint();
                }
            }
        } else if (command == stopCommand) {
            // Stop swaps back to Capture PIC and finishes the capture.
            cameraForm.removeCommand(stopCommand);
            cameraForm.addCommand(capturePicCommand);
            finishCapture();
            if (mode == 2 || mode == 1 && displayType == 1) {
                Display.getDisplay(midlet).setCurrent(getRoot().screen);
                repaint();
            }
        } else if (command == backCommand) {
            // Back returns to the root screen, then closes the session with errors silenced and
            // tells the listener through onEnd.
            if (mode == 2 || mode == 1 && displayType == 1) {
                Display.getDisplay(midlet).setCurrent(getRoot().screen);
                repaint();
            }
            onCloseRequested();
            onEnd();
        }
    }

    /**
     * Paints a black background, then the still if one is held, otherwise the status text.
     */
    protected final void paintContent(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (capturedImage != null) {
            paintImage(g);
        } else {
            drawStatusText(g);
        }
    }

    private void drawStatusText(Graphics g) {
        String msg = null;
        // States with no case here, such as 0 and 3, draw no text.
        switch (statusCode) {
            case 1:
                if (inCaptureMode) {
                    msg = Messages.bundle.get("cameraStarting");
                } else {
                    msg = Messages.bundle.get("cameraProcessing");
                }
                break;
            case 2:
            case 7:
            case 10:
                // video stopped, restarted or fresh element, show no text
                msg = null;
                break;
            case 4:
                msg = Messages.bundle.get("cameraProcessing");
                break;
            case 6:
                msg = Messages.bundle.get("cameraError");
                break;
            case 11:
                msg = Messages.bundle.get("msgTooLarge");
                break;
            case 9:
                msg = Messages.bundle.get("cameraClosing");
                break;
        }
        if (msg != null) {
            // The text sits in a centred box 8 pixels larger than it. For a 240x320 component with
            // text 60 wide and 16 high, the frame is at 86,148 and measures 68x24.
            int sw = font.measureWidth(msg);
            int sh = font.getLineHeight();
            int cw = getWidth() / 2;
            int ch = getHeight() / 2;
            drawFrame(g, cw - sw / 2 - 4, ch - sh / 2 - 4, sw + 8, sh + 8);
            g.setColor(0xFFFFFF);
            font.drawText(g, msg, cw, ch + sh / 2, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    /**
     * Leaves only white corner marks. The first black fill keeps a 2-pixel white border, and the
     * two cross-shaped fills blacken that border except the 4 by 4 corners, so each corner shows
     * an L that is 4 pixels long and 2 thick.
     */
    private static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, w, h);
        g.setColor(0x000000);
        g.fillRect(x + 2, y + 2, w - 4, h - 4);
        g.fillRect(x, y + 4, w, h - 8);
        g.fillRect(x + 4, y, w - 8, h);
    }

    private void paintImage(Graphics g) {
        Image image = capturedImage;
        int x = getWidth() / 2 - image.getWidth() / 2;
        int y = getHeight() / 2 - image.getHeight() / 2;
        // The frame extends 2 pixels outside the image, so it is drawn only when both axes have
        // more than 2 pixels of margin.
        if (x > 2 && y > 2) {
            // draw frame around the image
            drawFrame(g, x - 2, y - 2, image.getWidth() + 4, image.getHeight() + 4);
        }
        // draw image
        g.drawImage(capturedImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        // show image name, size
        if (capturedImage != null) {
            drawImageInfo(g);
        }
    }

    /**
     * Draws two right-aligned lines at the bottom right: the size text above, and the name with
     * dimensions below, such as "image - 176x144" when no format name was set. Sizes 0 and 1 use
     * their own message keys.
     */
    private void drawImageInfo(Graphics g) {
        String name = imageName;
        if (name == null) {
            name = "image";
        }
        String info = new StringBuffer().append(name).append(" - ").append(imageWidth).append("x").append(imageHeight).toString();
        String size;
        switch (imageSize) {
            case 0:
                size = Messages.bundle.get("imageSizeDisplay.0");
                break;
            case 1:
                size = Messages.bundle.get("imageSizeDisplay.1");
                break;
            default:
                size = Messages.getIndexedMessage("imageSizeDisplay", imageSize);
                break;
        }
        drawShadowText(g, size, getWidth() - 2, getHeight() - 2 - font.getLineHeight());
        drawShadowText(g, info, getWidth() - 2, getHeight() - 2);
    }

    /**
     * Four black copies, each offset one pixel diagonally, outline the white text so it stays
     * readable over an image. All five are anchored at the bottom-right point x, y.
     */
    private static void drawShadowText(Graphics g, String text, int x, int y) {
        g.setColor(0);
        g.drawString(text, x - 1, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(text, x + 1, y + 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(text, x - 1, y + 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.drawString(text, x + 1, y - 1, Graphics.BOTTOM | Graphics.RIGHT);
        g.setColor(0xFFFFFF);
        g.drawString(text, x, y, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
