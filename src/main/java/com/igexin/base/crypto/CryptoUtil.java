package com.igexin.base.crypto;

import android.text.TextUtils;

import com.igexin.base.util.PreferenceStore;

/** Decoding of the values the client keeps, and their comparison. */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** The bytes under the session's cipher (RC4, so one call both encodes and decodes). */
    public static byte[] decodeBytes(byte[] data) {
        return PreferenceStore.decrypt(data);
    }

    public static String decodeString(String value, String defaultValue) {
        return value == null ? defaultValue : value;
    }

    /** Whether the kept value equals the current one. */
    public static boolean verify(String stored, String current) {
        return TextUtils.equals(stored, current);
    }
}
