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

	/** Keeps the ENCRYPTION-TYPE the server asked for (-1 when it named none). */
	void setEncryptionType(int type);

	/** 1 when the session key comes at the end of the SUB PROFILE body. */
	int getMode();

	/** Takes the session key given as header text. */
	void setKeyData(byte[] key);

	/** The AUTH reply body that proves the password against the server's challenge. */
	byte[] encryptPassword(byte[] challenge, byte[] password);

	/** The AUTH reply body of a resumed session, proved with the session key. */
	byte[] answerChallenge(byte[] challenge);
}
