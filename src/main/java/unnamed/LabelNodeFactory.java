package unnamed;

/**
 * Plain request factory.
 * All requests share the same transport instance.
 */
public final class LabelNodeFactory implements Layer {

    /**
     * One transport is created per factory and returned by every getTransport call.
     */
    private Transport transport = new TimedSocketTransport();


    public final HttpRequest createRequest(String method, String url) {
        return new HttpClient(method, url);
    }


    public final Transport getTransport() {
        return transport;
    }
    
}
