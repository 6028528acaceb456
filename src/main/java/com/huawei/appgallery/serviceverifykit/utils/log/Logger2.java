/*
 * Passes messages to Android's Log through one shared instance: log writes at info level, warn at
 * warning level and error at error level, and log and error have overloads that also take a
 * throwable.
 */
package com.huawei.appgallery.serviceverifykit.utils.log;

import android.util.Log;

/**
 * Logcat logger of the verify kit.
 */
public class Logger2 {
    public static final Logger2 instance = new Logger2();

    public void log(String tag, String message) {
        Log.i(tag, message);
    }

    public void log(String tag, String message, Throwable e) {
        Log.i(tag, message, e);
    }

    public void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }

    public void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
