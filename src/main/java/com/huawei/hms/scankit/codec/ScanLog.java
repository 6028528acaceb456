package com.huawei.hms.scankit.codec;

import android.util.Log;

/**
 * Log lines of the scan kit's settings lookups.
 */
public class ScanLog {
    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
