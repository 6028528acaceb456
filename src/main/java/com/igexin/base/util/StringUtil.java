/*
 * Computes MD5 digests of text and converts between byte arrays and lower-case hex. getMD5 hashes
 * the UTF-8 bytes and renders the digest through bytesToHexString, and hexStringToBytes reverses
 * that conversion for even-length input.
 */
package com.igexin.base.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Hex and digest helpers. */
public final class StringUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private StringUtil() {
    }

    /** The MD5 of the text as lower-case hex, or null when it can't be made. */
    public static String getMD5(String text) {
        try {
            return bytesToHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift is masked with 0xf because negative bytes sign-extend. For example, byte
            // 0xA7 (-89) gives high nibble 10 and low nibble 7, so the output is "a7"; high nibble
            // first.
            out[2 * i] = HEX[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = HEX[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static byte[] hexStringToBytes(String hex) {
        // Odd-length input cannot split into whole bytes, so null is returned, just as for null
        // input.
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Each pair of characters is parsed as base 16. A pair that is not hex makes parseInt
            // throw, and nothing here catches it.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
