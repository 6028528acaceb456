/*
 * Turns three 16-byte arrays and a salt into a secret key by mixing the arrays with shifts and
 * XORs, then using the hex string of the result as the password.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Objects;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class g {
    public static SecretKey a(byte[] first, byte[] second, byte[] third, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Each part must be exactly 16 bytes. The XOR helper only checks that lengths match.
        if (first.length != 16 || second.length != 16 || third.length != 16) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        String password = Hex.encodeHexString(a(first, second, third));
        // Uses 5000 iterations and a 128-bit key length.
        return new SecretKeySpec(SecretKeyFactory.getInstance(StringDecryptor._se_v1("").intern()).generateSecret(new PBEKeySpec(password.toCharArray(), salt, 5000, 128)).getEncoded(), StringDecryptor._se_v1("").intern());
    }

    // Shifts every byte in place: left for a negative count, right otherwise.
    private static byte[] a(byte[] bytes, int shift) {
        Objects.requireNonNull(bytes, StringDecryptor._se_v1("").intern());
        for (int i = 0; i < bytes.length; i++) {
            if (shift < 0) {
                // The cast keeps the low 8 bits, so 0x1F becomes 0xF0.
                bytes[i] = (byte) (bytes[i] << (-shift));
            } else {
                // The byte is sign-extended before the shift, so 0xF0 (-16) becomes 0xFF (-1).
                bytes[i] = (byte) (bytes[i] >> shift);
            }
        }
        return bytes;
    }

    private static byte[] a(byte[] left, byte[] right) {
        if (left == null || right == null) {
            throw new NullPointerException(StringDecryptor._se_v1("").intern());
        }
        if (left.length != right.length) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        byte[] result = new byte[left.length];
        for (int i = 0; i < left.length; i++) {
            result[i] = (byte) (left[i] ^ right[i]);
        }
        return result;
    }

    public static byte[] a(byte[] first, byte[] second, byte[] third) {
        // Shifts the first array left by 4 in place, which changes the caller's array. Then XORs
        // it with the second, shifts that new array right by 6 and XORs it with the third.
        return a(a(a(a(first, -4), second), 6), third);
    }
}
