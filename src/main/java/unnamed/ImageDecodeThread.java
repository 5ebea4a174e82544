package unnamed;

final
class ImageDecodeThread extends Thread {

    private final MessageBubble bubble;
    private final byte[] data;

    ImageDecodeThread(MessageBubble bubble, byte[] data) {
        this.bubble = bubble;
        this.data = data;
    }

    /**
     * An out-of-memory during decode is only printed; the callbacks still run, and bubble.thumbnail
     * keeps its earlier value.
     */
    public final void run() {
        try {
        	Encoder image = SessionHolder.current.createImage(data, bubble.thumbWidth, bubble.thumbHeight);
        	bubble.thumbnail = Icon.load(image.image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The layout is always redone before the repaint, whether decoding succeeded or not.
        bubble.layoutLines();
        bubble.updateDisplay();
    }
}
