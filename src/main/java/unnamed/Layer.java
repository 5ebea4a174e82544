/*
 * Supplies a Transport and opens HttpRequest objects for a URL and a type, which may throw
 * IOException.
 */
package unnamed;

public interface Layer {
    
    Transport getTransport();
    
    HttpRequest createRequest(String url, String type) throws java.io.IOException;
}
