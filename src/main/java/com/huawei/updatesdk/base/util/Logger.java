/*
 * Writes to Android's log at error, info or warning level. All three methods build the log tag the
 * same way, with a fixed prefix before the caller's tag, and differ only in the Log level. The
 * message passes through unchanged.
 */
package com.huawei.updatesdk.base.util;

import apkmanager.stringen.v1.StringDecryptor;

public class Logger {
    public static void logError(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(tag);
        android.util.Log.e(sb.toString(), message);
    }

    public static void logInfo(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(tag);
        android.util.Log.i(sb.toString(), message);
    }

    public static void logWarning(String tag, String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("").intern());
        sb.append(tag);
        android.util.Log.w(sb.toString(), message);
    }
}
