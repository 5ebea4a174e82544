/*
 * IOException signalling a decoding failure, with or without a message.
 */
package unnamed;

import java.io.IOException;

public final class DecodeException extends IOException {

	public DecodeException(String message) {
		super(message);
	}

	public DecodeException() {
		super();
	}
}
