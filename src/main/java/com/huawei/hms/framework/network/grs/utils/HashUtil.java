/*
 * Hashes strings to lowercase hex digests with a fixed algorithm and charset, and masks strings by
 * replacing every second character that matches a fixed pattern. hash calls digest3, which encodes
 * the input, digests the bytes and renders them through toHex. Encoding or algorithm failures are
 * logged and give null.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashUtil {

    private static final String empty = "";

    /**
     * Compiled once and then matched against one character at a time in maskAlternateChars.
     */
    private static final Pattern charPattern = Pattern.compile(StringDecryptor._se_v1("").intern());

    public static String hash(String value) {
        String result = digest3(value, StringDecryptor._se_v1("").intern());

        return result;
    }

    private static String digest3(String input, String alg) {
        byte[] inputBytes;
        try {
            inputBytes = input.getBytes(StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException e1) {
            Logger.w(empty, StringDecryptor._se_v1("").intern());
            return null;
        }

        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            byte[] hashedBytes = md.digest(inputBytes);
            return toHex(hashedBytes);
        } catch (NoSuchAlgorithmException e) {
            Logger.w(empty, StringDecryptor._se_v1("").intern());
            return null;
        }
    }

    private static String toHex(byte[] hashedBytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hashedBytes.length; i++) {
            // The 0xFF mask turns a signed byte into 0..255, so the byte -1 gives "ff" rather than
            // a sign-extended value.
            String hex = Integer.toHexString(0xFF & hashedBytes[i]);
            // Values below 16, such as 10, which toHexString renders as "a", get a fixed text
            // added in front of them.
            if (hex.length() == 1)
                buffer.append(StringDecryptor._se_v1("").intern());
            buffer.append(hex);
        }
        return buffer.toString();
    }

    // Replaces every second character matching the pattern with the mask text.
    public static String maskAlternateChars(String str) {
        // A null or empty string is returned unchanged.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String mask = StringDecryptor._se_v1("").intern();
        // A one-character string is replaced entirely by the mask, whether or not it matches the
        // pattern.
        if (str.length() == 1) {
            return mask;
        }

        StringBuffer buffer = new StringBuffer();
        // i counts matching characters from 1, so the 2nd, 4th and later even matches are masked;
        // characters that do not match are copied and leave the count unchanged. If every
        // character of "abcd" matches, b and d are masked.
        int i = 1;
        for (int j = 0; j < str.length(); j++) {
            String str_New = str.charAt(j) + "";
            Matcher m = charPattern.matcher(str_New);
            if (m.matches()) {
                str_New = (i % 2 == 0 ? mask : str_New);
                i++;
            }
            buffer.append(str_New);
        }
        return buffer.toString();
    }
}
