/*
 * Implements the RC4 stream cipher: crypt builds a 256-entry state from the key, then XORs each
 * data byte with the next keystream byte. Because XOR is its own inverse, the same call with the
 * same key both encrypts and decrypts.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecryptor;

public final class Rc4Cipher {
    private static void swap(int[] state, int i, int j) {
        int tmp = state[i];
        state[i] = state[j];
        state[j] = tmp;
    }

    /** A key has 1 to 256 bytes and at most three bytes of value 14. */
    public static boolean isValidKey(byte[] key) {
        int length = key.length;
        if (length <= 0 || length > 256) {
            return false;
        }
        int count = 0;
        for (byte b : key) {
            // count rises only on a byte of value 14, because the && skips the increment for any
            // other byte.
            if ((b & 255) == 14 && (count = count + 1) > 3) {
                return false;
            }
        }
        return true;
    }

    public static byte[] crypt(byte[] data, byte[] key) {
        // A bad key or empty data throws IllegalArgumentException before any state is built.
        if (!isValidKey(key)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        } else if (data.length <= 0) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        } else {
            int[] state = new int[256];
            for (int i = 0; i < 256; i++) {
                state[i] = i;
            }
            byte[] output = new byte[data.length];
            // key scheduling
            int j = 0;
            for (int i = 0; i < 256; i++) {
                // The key repeats over the 256 steps; with a 3-byte key, step 4 uses key[1].
                j = (j + state[i] + (key[i % key.length] & 255)) % 256;
                swap(state, i, j);
            }
            // keystream generation
            int x = 0;
            int y = 0;
            for (int n = 0; n < data.length; n++) {
                x = (x + 1) % 256;
                y = (y + state[x]) % 256;
                swap(state, x, y);
                // The keystream byte is the state at index state[x] plus state[y], mod 256.
                output[n] = (byte) ((data[n] ^ state[(state[x] + state[y]) % 256]) & 255);
            }
            return output;
        }
    }
}
