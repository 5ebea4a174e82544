package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/** Service communication transport interface **/
public interface Transport {
		
	/**
	 * Returns whether the connection was opened.
	 */
	public boolean connect(String url, String user);
	
	public void close();
	
	public boolean isConnected();
	
	public InputStream openInput();
	
	public OutputStream openOutput();
	
	public long getLength();
}
