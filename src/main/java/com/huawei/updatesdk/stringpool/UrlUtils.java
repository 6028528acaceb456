/*
 * String helpers for URL work: URL-encoding with extra substitutions, hashing a string or byte
 * array into hex, turning hex text back into bytes, and checking for a bracketing prefix and
 * suffix. encodeLower calls encodeToHex, which converts the string to bytes and passes them to
 * digestToHex, where they are hashed and formatted. Failures are logged and reported as null.
 */
package com.huawei.updatesdk.stringpool;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.support.log.ErrorLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.IllegalFormatException;
import java.util.Locale;

public abstract class UrlUtils {

    public static String encode(String str) {
        if (str == null) {
            return null;
        }
        try {
            // The encoder's output goes through three literal replace passes in order, so each
            // pass sees the previous one's result; an unsupported charset is logged and returns
            // null.
            return URLEncoder.encode(str, StringDecryptor._se_v1("").intern())
                    .replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern()).
                            replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern())
                    .replace(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.logException(StringDecryptor._se_v1("").intern(),  StringDecryptor._se_v1("").intern(), e);
        }
        return null;
    }

    /**
     * 计算byte数组的摘要，并把摘要变成一个十六进制字符串.
     */
    public static String digestToHex(byte[] digest) {
        String tag = StringDecryptor._se_v1("").intern();
        try {
            // The input bytes are hashed here, not just formatted; an unknown algorithm name is
            // logged and yields null.
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
            messageDigest.update(digest);
            StringBuilder stringBuilder = new StringBuilder(256);
            for (byte b : messageDigest.digest()) {
                // Locale.ENGLISH keeps the formatted digits independent of the device locale.
                stringBuilder.append(String.format(Locale.ENGLISH, StringDecryptor._se_v1("").intern(), b));
            }
            return stringBuilder.toString();
        } catch (NoSuchAlgorithmException nsae) {
            ErrorLogger.logError(tag,  StringDecryptor._se_v1("").intern());
        } catch (IllegalFormatException e) {
            ErrorLogger.logError(tag,  StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            ErrorLogger.logError(tag,  StringDecryptor._se_v1("").intern());
        }
        return null;
    }

    /**
     * 转换成小写.
     *
     * @param str str
     * @return str
     */
    public static String encodeLower(String str) {
        String ret = UrlUtils.encodeToHex(str);
        // Null from encodeToHex, which also covers empty input, is passed straight through.
        return (ret == null ? null : ret.toLowerCase(Locale.getDefault()));
    }

    /**
     * 一个十六进制的字符串返回一个BYTE数组.
     *
     * @param hexString 十六进制
     * @return byte[]
     */
    public static byte[] hexToBytes(String hexString) {
        char[] hex = hexString.toCharArray();
        // Two characters make one byte, so a trailing odd character is ignored: "A5F" gives one
        // byte.
        int length = hex.length / 2;
        byte[] rawData = new byte[length];
        for (int i = 0; i < length; i++) {
            int high = Character.digit(hex[i * 2], 16);
            int low = Character.digit(hex[i * 2 + 1], 16);
            int value = (high << 4) | low;
            // Values above 127 move into the signed byte range, so "FF" gives 255 and then -1.
            if (value > 127) {
                value -= 256;
            }
            rawData[i] = Byte.valueOf(String.valueOf(value));
        }
        return rawData;
    }

    public static boolean isBracketed(String inputString) {
        // Both checks use the trimmed text, so surrounding whitespace is ignored; null returns
        // false.
        if (inputString != null
                && inputString.trim().startsWith(StringDecryptor._se_v1("").intern())
                && inputString.trim().endsWith(StringDecryptor._se_v1("").intern())) {
            return true;
        }
        return false;
    }

    /**
     * 字符串的摘要的hex串.
     *
     * @param url url
     * @return url
     */
    public static String encodeToHex(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        byte[] bytes = null;
        try {
            // If the charset name is unsupported, the error is logged and null is returned without
            // hashing.
            bytes = url.getBytes(StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException use) {
            ErrorLogger.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return null;
        }
        return digestToHex(bytes);
    }
}
