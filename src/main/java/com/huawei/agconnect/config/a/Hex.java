/*
 * Converts between byte arrays and hex text: encoding looks each 4-bit half of a byte up in a
 * 16-entry digit table, high half first, while decoding parses digit pairs back into bytes and
 * rejects odd lengths and non-hex characters, reporting the bad index.
 */
package com.huawei.agconnect.config.a;

import apkmanager.stringen.v1.StringDecryptor;

public class Hex {
    private static final char[] DIGITS = StringDecryptor._se_v1("").intern().toCharArray();

    public static String encodeHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length << 1);
        for (byte b : bytes) {
            // Masking after the shift drops the sign bits, so byte -1 yields index 15 twice.
            sb.append(DIGITS[(b >> 4) & 15]);
            sb.append(DIGITS[b & 15]);
        }
        return sb.toString();
    }

    public static byte[] decodeHexString(String hex) {
        return decodeHex(hex.toCharArray());
    }

    private static byte[] decodeHex(char[] chars) {
        if ((chars.length & 1) != 0) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        byte[] result = new byte[chars.length >> 1];
        // Each pair of hex digits forms one byte.
        for (int i = 0; i < chars.length; i++) {
            int high = Character.digit(chars[i], 16);
            String message = StringDecryptor._se_v1("").intern();
            if (high == -1) {
                throw new IllegalArgumentException(message + i);
            }
            int next = i + 1;
            int low = Character.digit(chars[next], 16);
            if (low == -1) {
                throw new IllegalArgumentException(message + next);
            }
            // For example, 'a' and '3' give (10 << 4) | 3 = 163, stored as byte -93 at i / 2; the
            // next line moves i to the pair's second digit so the loop's i++ skips past it.
            result[i >> 1] = (byte) (((high << 4) | low) & 255);
            i = next;
        }
        return result;
    }
}
