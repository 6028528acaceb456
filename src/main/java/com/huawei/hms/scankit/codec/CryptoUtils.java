package com.huawei.hms.scankit.codec;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Encapsulates various cryptographic utilities.
 */
public class CryptoUtils {

    /**
     * Returns the hex string representation of the message digest of the
     * specified text.
     *
     * @param data the text.
     *
     * @return the hex string of the digest, or an empty string on failure.
     */
    public static String digest(String data) {
        String tag = StringDecryptor._se_v1("").intern();
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn(tag, StringDecryptor._se_v1("").intern());
            return "";
        }

        String enc = StringDecryptor._se_v1("").intern();
        try {
            byte[] bytes = data.getBytes(enc);
            byte[] result = digest.digest(bytes);
            return ByteUtil.toHex(result);
        } catch (UnsupportedEncodingException e) {
            Logger2.warn(tag, StringDecryptor._se_v1("").intern());
            return "";
        }
    }

    /**
     * Derives a key from the password and salt using 10000 iterations and a
     * 128-bit key length.
     *
     * @param pwd  the password.
     * @param salt the salt.
     *
     * @return the hex string of the derived key, or null on failure.
     */
    public static String deriveKey(char[] pwd, byte[] salt) {
        String tag = StringDecryptor._se_v1("").intern();
        PBEKeySpec key = new PBEKeySpec(pwd, salt, 10000, 128);

        SecretKeyFactory skf;
        String algorithm = StringDecryptor._se_v1("").intern();
        try {
            skf = SecretKeyFactory.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(tag, StringDecryptor._se_v1("").intern());
            return null;
        }

        try {
            return ByteUtil.toHex(skf.generateSecret(key).getEncoded());
        } catch (InvalidKeySpecException e) {
            Logger2.error(tag, StringDecryptor._se_v1("").intern());
            return null;
        }
    }
}
