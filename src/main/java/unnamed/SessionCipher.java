package unnamed;

import java.util.Random;

/**
 * The session's cipher, on the Salsa20 stream cipher. Until a key is set (ENCRYPTION-TYPE 0, the
 * plain session) data passes through unchanged and the IV is empty. With a key, every encrypt
 * draws a fresh 8-byte IV and returns IV followed by the ciphertext.
 */
public final class SessionCipher implements CipherEngine {
    private final StreamCipher stream = new StreamCipher();
    private final Random random = new Random();
    private int encryptionType = -1;
    private boolean keyed;
    private byte[] iv = new byte[0];
    /** Recorded only: StreamCipher always runs its 20 rounds. */
    private int rounds = 20;

    public final void setEncryptionType(int type) {
        this.encryptionType = type;
    }

    public final int getMode() {
        return this.encryptionType;
    }

    /**
     * Keys the cipher with the last length bytes of data; a key of up to 16 bytes uses the
     * 16-byte constants, a longer one the 32-byte constants (key bytes repeat to fill the key).
     */
    public final void setKey(byte[] data, int length) {
        // A zero length would make i % length divide by zero, and a length over data.length would
        // index before the array.
        if (length <= 0 || length > data.length) {
            throw new IllegalArgumentException("key length " + length);
        }
        boolean wide = length > 16;
        byte[] key = new byte[wide ? 32 : 16];
        for (int i = 0; i < key.length; i++) {
            // The key comes from the tail of data, repeated: length 5 in a 10-byte array gives
            // data[5..9], then data[5..9] again up to 16 bytes.
            key[i] = data[data.length - length + i % length];
        }
        byte[] constant = wide ? this.stream.constant32 : this.stream.constant16;
        int[] state = this.stream.state;
        // Salsa20 state layout: constants on the diagonal (words 0, 5, 10, 15), key in words 1-4
        // and 11-14, nonce in 6-7, block counter in 8-9.
        state[0] = StreamCipher.readIntLE(constant, 0);
        state[5] = StreamCipher.readIntLE(constant, 4);
        state[10] = StreamCipher.readIntLE(constant, 8);
        state[15] = StreamCipher.readIntLE(constant, 12);
        for (int i = 0; i < 4; i++) {
            state[1 + i] = StreamCipher.readIntLE(key, 4 * i);
            // A key of up to 16 bytes fills both key halves with the same words; a wide key puts
            // bytes 16 to 31 in the second half.
            state[11 + i] = StreamCipher.readIntLE(key, (wide ? 16 : 0) + 4 * i);
        }
        this.keyed = true;
        // Every new key also resets the nonce to zeros and restarts the counter.
        this.setIv(new byte[8]);
    }

    public final void setKeyData(byte[] key) {
        this.setKey(key, key.length);
    }

    /**
     * Sets the 8-byte nonce and restarts the block counter.
     */
    public final void setIv(byte[] iv) {
        byte[] nonce = new byte[8];
        // A shorter IV is padded with zeros and a longer one is cut at 8 bytes.
        System.arraycopy(iv, 0, nonce, 0, Math.min(8, iv.length));
        int[] state = this.stream.state;
        state[6] = StreamCipher.readIntLE(nonce, 0);
        state[7] = StreamCipher.readIntLE(nonce, 4);
        state[8] = 0;
        state[9] = 0;
        this.stream.position = 0;
        this.iv = nonce;
    }

    public final byte[] getIv() {
        return this.iv;
    }

    public final void setRounds(int rounds) {
        this.rounds = rounds;
    }

    public final int getRounds() {
        return this.rounds;
    }

    public final byte[] encrypt(byte[] data) {
        // Unkeyed, the same array comes back, not a copy.
        if (!this.keyed) {
            return data;
        }
        byte[] nonce = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Each IV byte is the low 8 bits of a java.util.Random draw.
            nonce[i] = (byte) this.random.nextInt();
        }
        // The IV must be set before crypt so the keystream starts at block 0 under this nonce; 20
        // bytes in gives 28 out.
        this.setIv(nonce);
        byte[] out = new byte[8 + data.length];
        System.arraycopy(nonce, 0, out, 0, 8);
        byte[] cipher = new byte[data.length];
        this.stream.crypt(data, data.length, cipher);
        System.arraycopy(cipher, 0, out, 8, cipher.length);
        return out;
    }

    /**
     * Reverses encrypt: the first 8 bytes are the IV.
     */
    public final byte[] decrypt(byte[] data) {
        if (!this.keyed) {
            return data;
        }
        byte[] nonce = new byte[8];
        // Input shorter than 8 bytes makes arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(data, 0, nonce, 0, 8);
        this.setIv(nonce);
        byte[] plain = new byte[data.length - 8];
        byte[] cipher = new byte[plain.length];
        System.arraycopy(data, 8, cipher, 0, cipher.length);
        this.stream.crypt(cipher, cipher.length, plain);
        return plain;
    }

    /**
     * Encrypts data under the given key.
     */
    public final byte[] transform(byte[] data, byte[] key) {
        // Rekeys the cipher, so later encrypt and decrypt calls use this key.
        this.setKey(key, key.length);
        return this.encrypt(data);
    }

    public final byte[] encryptPassword(byte[] challenge, byte[] password) {
        // The arguments swap here: the challenge is the key and the password is the data.
        return this.transform(password, challenge);
    }

    public final byte[] answerChallenge(byte[] challenge) {
        return this.encrypt(challenge);
    }
}
