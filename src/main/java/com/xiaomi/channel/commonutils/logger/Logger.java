/*
 * Static wrappers over android.util.Log for the statistics code, all under one tag. Several names
 * share a level, and the calls that take only a Throwable log an empty message with the stack
 * trace.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/**
 * Log helper of the statistics pipeline: every call goes to the Android log under one tag.
 */
public final class Logger {
    private static final String TAG = "Stats";

    private Logger() {
    }

    public static void d(String msg) {
        // String.valueOf logs a null message as "null" instead of passing null on to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }

    public static void log(Throwable t) {
        // The message is empty, so only the throwable and its stack trace appear.
        Log.e(TAG, "", t);
    }

    public static void logException(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void logThrowable(Throwable t) {
        Log.e(TAG, "", t);
    }
}
