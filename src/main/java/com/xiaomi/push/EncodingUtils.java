/*
 * Converts between strings and UTF-8 bytes, passing null through as null in both directions.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

public final class EncodingUtils {
    private EncodingUtils() {
    }

    public static byte[] stringToBytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }
}
