package unnamed;

final
class ImageDecodeThread extends Thread {

    private final ImageRequest request;
    private final byte[] data;

    ImageDecodeThread(ImageRequest request, byte[] data) {
        this.request = request;
        this.data = data;
    }

    /**
     * An out-of-memory during decode is only printed; the callbacks still run, and request.icon
     * keeps its earlier value.
     */
    public final void run() {
        try {
        	Encoder image = SessionHolder.current.decode(data, request.name, request.format);
        	request.icon = Icon.load(image.image);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // onDecoded is always called before finish, whether decoding succeeded or not.
        request.onDecoded();
        request.finish();
    }
}
