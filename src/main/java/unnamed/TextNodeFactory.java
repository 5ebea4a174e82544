/*
 * Creates requests whose URL first goes through the resolver; the constructor also gives that
 * resolver to the single socket transport.
 */
package unnamed;

/**
 * Request factory that resolves the address first.
 */
public final class TextNodeFactory implements Layer {

    private Transport transport;

    private AddressResolver resolver;


    public TextNodeFactory(AddressResolver resolver) {
        this.transport = new SocketTransport(resolver);
        this.resolver = resolver;
    }


    public final HttpRequest createRequest(String method, String url) throws java.io.IOException {
        // Resolution happens per request, and any IOException from it propagates to the caller.
        return new HttpTransport(method, resolver.resolve(url));
    }


    public final Transport getTransport() {
        return transport;
    }

}
