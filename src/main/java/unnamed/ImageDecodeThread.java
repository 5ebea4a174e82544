package unnamed;

final
class ImageDecodeThread extends Thread {

    private final MessageBubble request;
    private final byte[] data;

    ImageDecodeThread(MessageBubble request, byte[] data) {
        this.request = request;
        this.data = data;
    }

    /**
     * An out-of-memory during decode is only printed; the callbacks still run, and request.icon
     * keeps its earlier value.
     */
    public final void run() {
        try {
        	Encoder image = SessionHolder.current.createImage(data, request.thumbWidth, request.thumbHeight);
        	request.thumbnail = Icon.load(image.image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // The layout is always redone before the repaint, whether decoding succeeded or not.
        request.layoutLines();
        request.updateDisplay();
    }
}
