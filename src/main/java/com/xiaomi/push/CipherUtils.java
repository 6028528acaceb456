/*
 * Turns a byte array into one blob of 16 IV bytes plus padded cipher text, and back, with a
 * caller-supplied key. Both methods build a new Cipher on every call and keep no state between
 * calls. Decrypt reads the IV back from the blob, so only the key has to travel separately.
 */
package com.xiaomi.push;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES-CBC of the cache file records; the random IV leads the cipher text. */
public final class CipherUtils {
    /**
     * Padding rounds up to whole 16-byte blocks: 20 plain bytes become 32 cipher bytes, and
     * exactly 16 become 32.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private CipherUtils() {
    }

    public static byte[] encrypt(byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh IV per call means encrypting the same data twice gives different blobs.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key length picks AES-128, 192 or 256; any other length fails with
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(data);
        // copyOf pads the IV with zeros to the full length, and the body then overwrites from
        // index 16, so 20 plain bytes give 16 + 32 = 48.
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    public static byte[] decrypt(byte[] key, byte[] data) throws InvalidAlgorithmParameterException,
            NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, BadPaddingException,
            IllegalBlockSizeException {
        // A blob of 16 bytes or fewer holds no cipher block, so it is rejected before the cipher
        // is built.
        if (data.length <= IV_LENGTH) {
            throw new IllegalBlockSizeException("no cipher text");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, IV_LENGTH));
        // A body that is not a multiple of 16 bytes, such as a 20-byte blob, fails in doFinal with
        // IllegalBlockSizeException.
        return cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
    }
}
