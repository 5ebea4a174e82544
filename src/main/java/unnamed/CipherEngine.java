package unnamed;

/**
 * Operations of a keyed cipher with an IV and a round count.
 */
public interface CipherEngine {
	byte[] transform(byte[] data, byte[] key);

	void setKey(byte[] key, int length);

	void setIv(byte[] iv);

	byte[] encrypt(byte[] data);

	void setRounds(int rounds);

	int getRounds();

	byte[] getIv();

	byte[] decrypt(byte[] data);
}
