package com.huawei.hms.scankit.codec;

import android.util.Log;

/**
 * Short-named scanner log: a debug, b info, c error, d warning.
 */
public class T {
    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }
}
