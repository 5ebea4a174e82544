/*
 * Declares an abstract sink that collects bytes and can be flushed, reset and closed, plus static
 * helpers that write integers low byte first into a stream or a byte array and copy a string's
 * bytes into an array.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public abstract class ByteSink {
  public abstract byte[] toBytes();

  public abstract void flush() throws IOException;

  public abstract void reset();

  public abstract void close() throws IOException;

  public abstract void writeBytes(byte[] data, int length);

  /**
   * Writes a 16 bit integer to the stream, low byte first.
   */
  public static void writeShort(OutputStream os, short i) throws IOException {
    os.write(255 & i);
    os.write(255 & (i >>> 8));
  }

  /**
   * Writes a 32 bit integer to the stream, low byte first.
   */
  public static void writeInt(OutputStream os, int i) throws IOException {
    os.write(255 & i);
    os.write(255 & (i >>> 8));
    os.write(255 & (i >>> 16));
    os.write(255 & (i >>> 24));
  }

  /**
   * Stores v at b[i..i+3], low byte first, so 0x01020304 becomes 04 03 02 01.
   */
  public static void putInt(byte[] b, int i, int v) {
    b[i] = (byte) (255 & v);
    b[i + 1] = (byte) (255 & (v >>> 8));
    b[i + 2] = (byte) (255 & (v >>> 16));
    b[i + 3] = (byte) (255 & (v >>> 24));
  }

  public static void putString(byte[] b, int pos, String s) {
    byte[] data = s.getBytes();
    System.arraycopy(data, 0, b, pos, data.length);
  }
}
