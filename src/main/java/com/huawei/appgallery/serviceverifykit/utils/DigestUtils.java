/*
 * Turns bytes into lowercase hex, two digits per byte with the high nibble first, optionally
 * upper-cased; for example, {0x0F, (byte) 0xA0} gives "0fa0" or "0FA0".
 */
package com.huawei.appgallery.serviceverifykit.utils;

public class DigestUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String toHexString(byte[] bytes, boolean upperCase) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
        }
        return upperCase ? sb.toString().toUpperCase() : sb.toString();
    }
}
