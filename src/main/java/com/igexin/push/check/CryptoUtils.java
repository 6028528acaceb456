/*
 * Provides the key and encoding helpers, which share state through PushConfig. generateAndStoreKey
 * makes a 128-bit secret key, keeps the raw bytes in PushConfig.secretKey and writes an encrypted
 * hex copy to SettingsStore. loadKey reads a hex string back, decodes it, passes it through
 * Rc4Cipher and caches the result in that same field. Both methods depend on PushConfig.context
 * being set. The RSA methods turn a Base64 X.509 public key into an RSAPublicKey.
 */
package com.igexin.push.check;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.b.a.rc4.Rc4Cipher;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class CryptoUtils {
    public static final String EMPTY = "";
    private static final String BLANK = "";

    /**
     * Returns the position of c in the decrypted alphabet, cast to a byte, or -1 when c is absent.
     */
    private static byte hexValue(char c) {
        return (byte) StringDecryptor.decrypt("")
                .intern().indexOf(c);
    }

    /**
     * A 128-bit key is 16 bytes, so the returned text is 32 hex characters.
     */
    private static String generateHexKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecryptor.decrypt("").intern());
        keyGenerator.init(128);
        return toHex(keyGenerator.generateKey().getEncoded());
    }

    public static String toHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(EMPTY);
        // The builder is created before this check, yet a null or zero-length array returns null
        // rather than an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            // Masking with 255 turns a negative byte such as -1 into 255, which prints as ff.
            // Values below 16 print as one digit, so 10 becomes a and is padded to 0a.
            String intStr = Integer.toHexString(data[i] & 255);
            if (intStr.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(intStr);
        }
        return stringBuilder.toString();
    }

    private static void trimToBlockSize(RandomAccessFile raf) throws IOException {
        long fileSize = raf.length();
        long trim = 16L;
        long fileRemainder = fileSize % trim;
        // This drops a trailing partial 16-byte block: a 37-byte file has remainder 5 and is cut
        // to 32 bytes, while a file that is already a multiple of 16 is left alone.
        if (fileRemainder < trim && fileRemainder > 0L) {
            raf.setLength(raf.length() - fileRemainder);
        }
    }

    /**
     * This method builds the key from a Base64 X.509 encoding, as parsePublicKey does, then
     * encrypts the bytes of content in the decrypted charset. Any failure reaches the caller as a
     * declared exception.
     */
    private static byte[] rsaEncrypt(String content)
            throws UnsupportedEncodingException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        byte[] decodedByBase64 = Base64.decode(StringDecryptor.decrypt("").intern(), Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("").intern());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(decodedByBase64);
        RSAPublicKey constructedRsa = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(StringDecryptor.decrypt("").intern());
        cipher.init(Cipher.ENCRYPT_MODE, constructedRsa);
        byte[] returnBytes = cipher.doFinal(content.getBytes(StringDecryptor.decrypt("").intern()));
        toHex(returnBytes);
        return returnBytes;
    }

    private static RSAPublicKey parsePublicKey(String key)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes;
        keyBytes = Base64.decode(key, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance(StringDecryptor.decrypt("").intern());
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        RSAPublicKey constructedRsa = (RSAPublicKey) keyFactory.generatePublic(keySpec);
        return constructedRsa;
    }

    /**
     * The order matters: PushConfig.secretKey holds the raw key before it is encrypted through
     * CryptoHelper and written as hex to SettingsStore.
     */
    private static void generateAndStoreKey() throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecryptor.decrypt("").intern());
        keyGenerator.init(128);
        SecretKey secretKey = keyGenerator.generateKey();
        PushConfig.secretKey = secretKey.getEncoded();
        Context context = PushConfig.context;
        String hexKey = toHex(CryptoHelper.encrypt(PushConfig.secretKey));
        String prefKey = StringDecryptor.decrypt("").intern();
        SettingsStore.put(context, prefKey, hexKey);
        SettingsStore.get(PushConfig.context, prefKey, EMPTY);
    }

    // Reads the stored hex key once, decrypts it and caches it in PushConfig.
    private static byte[] loadKey() {
        if (PushConfig.secretKey == null) {
            String hexStr = (String) SettingsStore.get(PushConfig.context, StringDecryptor.decrypt("").intern(), EMPTY);
            // With nothing stored, the method returns null and leaves the cache unset, so the next
            // call reads storage again.
            if (TextUtils.isEmpty(hexStr)) {
                return null;
            }
            byte[] hex = null;
            if (hexStr != null && !hexStr.equals(EMPTY)) {
                String hexStringUppercase = hexStr.toUpperCase();
                // Two characters make one byte, so an odd trailing character is ignored: "abc"
                // yields a single byte.
                int length = hexStringUppercase.length() / 2;
                char[] hexChars = hexStringUppercase.toCharArray();
                byte[] d = new byte[length];
                for (int i = 0; i < length; i++) {
                    int pos = i * 2;
                    String hexDigits = StringDecryptor.decrypt("").intern();
                    // The first character's index in the decrypted alphabet becomes the high four
                    // bits, and the second character's index becomes the low four.
                    d[i] = (byte) ((hexDigits.indexOf(hexChars[pos]) << 4) | hexDigits.indexOf(hexChars[pos + 1]));
                }
                hex = d;
            }
            PushConfig.secretKey = Rc4Cipher.crypt(hex, PushConfig.cipherKey);
        }
        return PushConfig.secretKey;
    }

    /**
     * This uses the same decoding as the loop in loadKey, and null or an empty string returns
     * null. For example, "0a1b" has length 4 and yields two bytes.
     */
    private static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.equals(EMPTY)) {
            return null;
        }
        String hexStringUppercase = hexString.toUpperCase();
        int length = hexStringUppercase.length() / 2;
        char[] hexChars = hexStringUppercase.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            String hexDigits = StringDecryptor.decrypt("").intern();
            d[i] = (byte) ((hexDigits.indexOf(hexChars[pos]) << 4) | hexDigits.indexOf(hexChars[pos + 1]));
        }
        return d;
    }
}
