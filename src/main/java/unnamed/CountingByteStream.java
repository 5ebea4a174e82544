/*
 * A ByteArrayOutputStream that exposes how many bytes it has written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public final class CountingByteStream extends ByteArrayOutputStream{

	public final int getCount() {
		return count;		
	}


}
