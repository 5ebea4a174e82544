/*
 * STAND-IN: part of the stand-in for the real chat server, which can't be had (see ChatServer).
 */
package chatserver;

/**
 * The Salsa20/20 stream cipher the client's encrypted sign-in uses (ENCRYPTION-TYPE 1): a 16- or
 * 32-byte key, an 8-byte nonce, the block counter from 0. Encrypting and decrypting are the same.
 */
final class Salsa20 {
    private Salsa20() {
    }

    static byte[] crypt(byte[] key, byte[] nonce, byte[] data) {
        boolean wide = key.length > 16;
        byte[] k = new byte[wide ? 32 : 16];
        for (int i = 0; i < k.length; i++) {
            // A key of any other length is repeated or cut to fill 16 or 32 bytes, so a 20-byte
            // key becomes 32 bytes here, while Salsa20 itself defines only 16- and 32-byte keys.
            k[i] = key[i % key.length];
        }
        byte[] c = (wide ? "expand 32-byte k" : "expand 16-byte k").getBytes();
        int[] s = new int[16];
        s[0] = le(c, 0);
        s[5] = le(c, 4);
        s[10] = le(c, 8);
        s[15] = le(c, 12);
        for (int i = 0; i < 4; i++) {
            s[1 + i] = le(k, 4 * i);
            s[11 + i] = le(k, (wide ? 16 : 0) + 4 * i);
        }
        s[6] = le(nonce, 0);
        s[7] = le(nonce, 4);
        byte[] out = new byte[data.length];
        byte[] block = new byte[64];
        for (int i = 0; i < data.length; i++) {
            if (i % 64 == 0) {
                block(s, block);
                if (++s[8] == 0) {
                    s[9]++;
                }
            }
            out[i] = (byte) (data[i] ^ block[i % 64]);
        }
        return out;
    }

    private static void block(int[] s, byte[] out) {
        int[] x = s.clone();
        for (int r = 0; r < 10; r++) {
            quarter(x, 0, 4, 8, 12);
            quarter(x, 5, 9, 13, 1);
            quarter(x, 10, 14, 2, 6);
            quarter(x, 15, 3, 7, 11);
            quarter(x, 0, 1, 2, 3);
            quarter(x, 5, 6, 7, 4);
            quarter(x, 10, 11, 8, 9);
            quarter(x, 15, 12, 13, 14);
        }
        for (int i = 0; i < 16; i++) {
            int v = x[i] + s[i];
            out[4 * i] = (byte) v;
            out[4 * i + 1] = (byte) (v >>> 8);
            out[4 * i + 2] = (byte) (v >>> 16);
            out[4 * i + 3] = (byte) (v >>> 24);
        }
    }

    private static void quarter(int[] x, int a, int b, int c, int d) {
        x[b] ^= Integer.rotateLeft(x[a] + x[d], 7);
        x[c] ^= Integer.rotateLeft(x[b] + x[a], 9);
        x[d] ^= Integer.rotateLeft(x[c] + x[b], 13);
        x[a] ^= Integer.rotateLeft(x[d] + x[c], 18);
    }

    private static int le(byte[] b, int p) {
        return (b[p] & 0xFF) | (b[p + 1] & 0xFF) << 8 | (b[p + 2] & 0xFF) << 16 | (b[p + 3] & 0xFF) << 24;
    }
}
