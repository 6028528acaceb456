/*
 * Writes any message object to the Android log as String.valueOf text, so null prints as null.
 */
package com.huawei.hms.common.util;

import android.util.Log;

public class Logger {
    public static void i(String tag, Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, Object message) {
        Log.w(tag, String.valueOf(message));
    }
}
