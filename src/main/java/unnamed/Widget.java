/*
 * Abstract layered panel that subclasses complete with open, message, data, error and close
 * callbacks.
 */
package unnamed;

public abstract class Widget extends LayeredPanel {
   public abstract void onOpen();

   public abstract void onMessage(DataCallback callback);

   public abstract void onClose();

   public abstract void onData(byte[] data, String type);

   public abstract void onError();
}
