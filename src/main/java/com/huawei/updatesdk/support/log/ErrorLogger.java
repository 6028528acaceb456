/*
 * Routes the SDK's log calls by level. Calls without a throwable go to Logger's error, warning or
 * info methods. Calls with a throwable, and debug calls, go straight to the Android log, so pairs
 * such as error and logError behave the same.
 */
package com.huawei.updatesdk.support.log;

import android.util.Log;

import com.huawei.updatesdk.base.util.Logger;

/**
 * The update SDK's log calls that name a level or an error, over {@link Logger} and the Android log.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void error(String tag, String message) {
        Logger.logError(tag, message);
    }

    /**
     * With a throwable the line skips Logger and reaches Log.e together with its stack trace.
     */
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logError(String tag, String message) {
        Logger.logError(tag, message);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }

    public static void warn(String tag, String message) {
        Logger.logWarning(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Logger.logWarning(tag, message);
    }

    public static void info(String tag, String message) {
        Logger.logInfo(tag, message);
    }

    public static void log(String tag, String message) {
        Logger.logInfo(tag, message);
    }

    /**
     * Debug lines go only to Log.d and never through Logger.
     */
    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
