/*
 * Thin static wrappers over android.util.Log: info and logInfo log at info level, warn at warn
 * level, error and logError at error level, and log, d and debug at debug level.
 */
package com.huawei.hms.scankit.codec;

import android.util.Log;

/**
 * Log lines of the scanner's analytics and upload code.
 */
public class Logger2 {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String fmt, Object... args) {
        logFormat(tag, fmt, args);
    }

    /**
     * A format that does not fit its arguments is logged unchanged instead of throwing: debug(tag,
     * "%d", "x") logs %d.
     */
    public static void logFormat(String tag, String fmt, Object[] args) {
        String msg;
        try {
            msg = String.format(fmt, args);
        } catch (java.util.IllegalFormatException e) {
            msg = fmt;
        }
        Log.d(tag, msg);
    }
}
