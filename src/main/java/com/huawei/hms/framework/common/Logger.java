/*
 * Every level has a plain-object overload and a format-plus-arguments overload, and warn and error
 * also take a Throwable; formatting never throws on a bad format.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log facade of the network framework: writes to the Android log, a message may be a format with arguments.
 */
public final class Logger {
    private Logger() {
    }

    public static void v(String tag, Object msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args));
    }

    public static void d(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, Object msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    /**
     * With one Throwable after the message, Java picks this fixed-arity overload over the varargs
     * one, so the trace is logged rather than formatted into the text.
     */
    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    private static String format(String format, Object... args) {
        // With no arguments the text is logged as is, so a literal % in it needs no escaping.
        if (args == null || args.length == 0) {
            return format;
        }
        try {
            return String.format(Locale.ROOT, format, args);
        } catch (IllegalFormatException e) {
            // A format that does not fit its arguments, e.g. count %d with the argument a, is
            // logged as count %d[a] instead of throwing.
            return format + Arrays.toString(args);
        }
    }
}
