package unnamed;

public final class StreamCipher {
	public int[] state = new int[16];
	public final byte[] constant32 = "expand 32-byte k".getBytes();
	public final byte[] constant16 = "expand 16-byte k".getBytes();

	public int position = 0;
	private byte[] keystream = new byte[64];
	
	/**
	 * position carries across calls, so a stream may be split into chunks of any size and still
	 * use each keystream byte once.
	 */
	public final void crypt(byte[] buffer, int length, byte[] result) {
		
		// Generate keystream.
		int output[];
		for (int i = 0; i < length; i++) {
			// A new 64-byte block is made only when the old one is used up, so the first call must
			// find position at 0.
			if (position == 0) {
				int x[], j[], z;
				for (x = new int[(j = state).length], z = 0; z < j.length; ++z) {
					x[z] = j[z];
				}
				
				// Ten passes of one column round and one row round give twenty rounds.
				for (z = 0; z++ < 10;) {
					// Column round (calcuating into X[4], X[8], X[12], X[0]
					x[4] ^= rotateLeft(x[0] + x[12], 7);
					x[8] ^= rotateLeft(x[4] + x[0], 9);
					x[12] ^= rotateLeft(x[8] + x[4], 13);
					x[0] ^= rotateLeft(x[12] + x[8], 18);
	
					// Column round (calcuating into X[9], X[13], X[1], X[5]
					x[9] ^= rotateLeft(x[5] + x[1], 7);
					x[13] ^= rotateLeft(x[9] + x[5], 9);
					x[1] ^= rotateLeft(x[13] + x[9], 13);
					x[5] ^= rotateLeft(x[1] + x[13], 18);
	
					// Column round (calcuating into X[14], X[2], X[6], X[10]
					x[14] ^= rotateLeft(x[10] + x[6], 7);
					x[2] ^= rotateLeft(x[14] + x[10], 9);
					x[6] ^= rotateLeft(x[2] + x[14], 13);
					x[10] ^= rotateLeft(x[6] + x[2], 18);
	
					// Column round (calcuating into X[3], X[7], X[11], X[15]
					x[3] ^= rotateLeft(x[15] + x[11], 7);
					x[7] ^= rotateLeft(x[3] + x[15], 9);
					x[11] ^= rotateLeft(x[7] + x[3], 13);
					x[15] ^= rotateLeft(x[11] + x[7], 18);
	
					// Row round (calcuating into X[1], X[2], X[3], X[0]
					x[1] ^= rotateLeft(x[0] + x[3], 7);
					x[2] ^= rotateLeft(x[1] + x[0], 9);
					x[3] ^= rotateLeft(x[2] + x[1], 13);
					x[0] ^= rotateLeft(x[3] + x[2], 18);
	
					// Row round (calcuating into X[6], X[7], X[4], X[5]
					x[6] ^= rotateLeft(x[5] + x[4], 7);
					x[7] ^= rotateLeft(x[6] + x[5], 9);
					x[4] ^= rotateLeft(x[7] + x[6], 13);
					x[5] ^= rotateLeft(x[4] + x[7], 18);
	
					// Row round (calcuating into X[11], X[8], X[9], X[10]
					x[11] ^= rotateLeft(x[10] + x[9], 7);
					x[8] ^= rotateLeft(x[11] + x[10], 9);
					x[9] ^= rotateLeft(x[8] + x[11], 13);
					x[10] ^= rotateLeft(x[9] + x[8], 18);
	
					// Row round (calcuating into X[12], X[13], X[14], X[15]
					x[12] ^= rotateLeft(x[15] + x[14], 7);
					x[13] ^= rotateLeft(x[12] + x[15], 9);
					x[14] ^= rotateLeft(x[13] + x[12], 13);
					x[15] ^= rotateLeft(x[14] + x[13], 18);
				}

				// Adding the input words back in after the rounds keeps the block from being
				// undone by running the rounds backwards.
				for (z = 0; z < 16; ++z)
					x[z] = x[z] + j[z];

				output = x;
				byte[] block = new byte[4 * output.length];
				int word = 0;
				for (int offset = 0; word < output.length; word = word + 1) {
					byte[] y;
					int b = output[word];
					(y = new byte[4])[0] = (byte) b;
					y[1] = (byte) (b >>> 8);
					y[2] = (byte) (b >>> 16);
					// The signed shift is fine here since the cast to byte drops every sign bit
					// above the low eight.
					y[3] = (byte) (b >> 24);
					System.arraycopy(y, 0, block, offset, 4);
					offset = offset + 4;
				}
				
				keystream = block;
				// Words 8 and 9 form a 64-bit block counter; word 9 takes the carry when word 8
				// wraps to 0.
				state[8]++;
				if (state[8] == 0) state[9]++;
			}
			
			byte b = buffer[i];
			result[i] = (byte)(keystream[position] ^ b);
			position++;
			// Wraps at 64, the block size, so position 0 always marks a fresh block.
			position &= 63;
		}
	}
	
	private static int rotateLeft(int i, int j) {
		return i << j | i >>> 32 - j;
	}

	public static int readIntLE(byte[] d, int p) {
		// The top byte needs no mask since shifting by 24 leaves its sign bits in the right place.
		return (d[p++] & 0xFF) | ((d[p++] & 0xFF) << 8) | ((d[p++] & 0xFF) << 16) | (d[p] << 24);
	}
}
