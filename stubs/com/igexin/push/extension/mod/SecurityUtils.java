/*
 * Stand-in: the bridge to the push SDK's native security library, which can't be had here.
 * The library is never loaded (loadSuccess is false), so the key material and every operation answer null.
 */
package com.igexin.push.extension.mod;

public final class SecurityUtils {
    public static boolean loadSuccess = false;
    public static String errorMsg = "native security library not available";

    private SecurityUtils() {
    }

    public static byte[] a() {
        return null;
    }

    public static byte[] b(byte[] secret, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] c(byte[] secret, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] d(byte[] secret) {
        return null;
    }

    public static byte[] e() {
        return null;
    }

    public static byte[] f(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] g(byte[] key, byte[] first, byte[] second) {
        return null;
    }

    public static byte[] h(byte[] key) {
        return null;
    }

    public static byte[] i(byte[] input) {
        return null;
    }

    public static byte[] j() {
        return null;
    }

    public static byte[] k() {
        return null;
    }

    public static byte[] l(byte[] first, byte[] second) {
        return null;
    }

    public static byte[] m(byte[] first, byte[] second) {
        return null;
    }
}
