/*
 * Callback that receives raw bytes together with the content type string describing them.
 */
package unnamed;

public interface DataCallback {
   void onData(byte[] data, String contentType);
}
