/*
 * Wraps JCA factories so callers pass algorithm names as strings. It covers key generation,
 * raw-key wrapping, message digests with hex output, parsing X.509 public keys from Base64, and
 * symmetric or public-key encryption. Both encrypt overloads and decrypt go through one private
 * run method, which fetches a new Cipher on each call, initialises it with or without an IV, and
 * finishes in a single doFinal. Every failure comes out as the JCA's own checked exception.
 */
package com.getui.gtc.base.crypt;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** JCA helpers: the caller names each algorithm (cipher transformation, digest, key type). */
public final class CryptTools {
    private CryptTools() {
    }

    public static SecretKey generateKey(String algorithm, int bits) throws NoSuchAlgorithmException {
        KeyGenerator generator = KeyGenerator.getInstance(algorithm);
        generator.init(bits);
        return generator.generateKey();
    }

    /** Wraps raw key bytes as a key of the algorithm named before any '/' of a transformation. */
    public static SecretKey wrapperKey(String algorithm, byte[] key) {
        // For "AES/CTR/NoPadding", slash is 3, so the key type becomes "AES"; a bare name such as
        // "AES" has no slash and is used whole.
        int slash = algorithm.indexOf('/');
        return new SecretKeySpec(key, slash < 0 ? algorithm : algorithm.substring(0, slash));
    }

    public static byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(algorithm).digest(data);
    }

    public static String digestToHexString(String algorithm, byte[] data) throws NoSuchAlgorithmException {
        byte[] digest = digest(algorithm, data);
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte yields two lowercase hex digits, high nibble first. Masking with 0xF drops
            // the sign extension, so byte -1 (0xFF) prints "ff" and 0x0A prints "0a", keeping its
            // leading zero.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    /** Parses a Base64 X.509 public key. */
    public static PublicKey parsePublicKey(String algorithm, String key) throws GeneralSecurityException {
        byte[] encoded = Base64.decode(key, Base64.DEFAULT);
        return KeyFactory.getInstance(algorithm).generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static byte[] encrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] decrypt(String transformation, SecretKey key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, transformation, key, iv, data);
    }

    public static byte[] encrypt(String transformation, PublicKey key, byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, transformation, key, null, data);
    }

    private static byte[] run(int mode, String transformation, Key key, IvParameterSpec iv, byte[] data)
            throws GeneralSecurityException {
        // A new Cipher on each call means no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(transformation);
        // The public-key encrypt overload passes a null IV and takes this branch.
        if (iv == null) {
            cipher.init(mode, key);
        } else {
            cipher.init(mode, key, iv);
        }
        return cipher.doFinal(data);
    }
}
