/*
 * Contract for a connection to a service host: connect with host and port strings, exchange data
 * through the streams, then close.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/** Service communication transport interface **/
public interface Transport {
		
	public boolean connect(String host, String port) throws java.io.IOException;
	
	public void close();
	
	public boolean isConnected();
	
	public InputStream getInputStream();
	
	public OutputStream getOutputStream();
	
	public long getTimeout();
}
