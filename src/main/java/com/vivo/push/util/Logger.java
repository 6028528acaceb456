/*
 * Static wrappers over android.util.Log. The tagged methods always log; several names share a
 * level (d, debug and logDebug log at debug; log and logInfo at info). The methods that take a
 * context go through trace, which writes only while debug mode is on and the context is non-null,
 * using the app's package name as the tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/**
 * Log of the push client. Tagged calls go to the Android log; the calls that take a context are the
 * client's trace of a message, logged under the app's package name only in debug mode.
 */
public final class Logger {
    /**
     * The flag is volatile, so a setDebugMode call on one thread is seen by trace on other threads
     * without locking.
     */
    private static volatile boolean debugMode;

    private Logger() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on to
        // Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void info(Context context, String msg) {
        trace(context, Log.INFO, msg);
    }

    public static void warn(Context context, String msg) {
        trace(context, Log.WARN, msg);
    }

    public static void traceInfo(Context context, String msg) {
        trace(context, Log.INFO, msg);
    }

    public static void traceDebug(Context context, String msg) {
        trace(context, Log.DEBUG, msg);
    }

    public static void traceError(Context context, String msg) {
        trace(context, Log.ERROR, msg);
    }

    public static void logToContext(Context context, String msg) {
        // Unlike info, logToContext writes at ERROR level, the same as traceError.
        trace(context, Log.ERROR, msg);
    }

    private static void trace(Context context, int priority, String msg) {
        if (debugMode && context != null) {
            // Log.println takes the level as an int, for example Log.WARN when called from
            // warn(Context, String).
            Log.println(priority, context.getPackageName(), String.valueOf(msg));
        }
    }
}
