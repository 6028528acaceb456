package com.huawei.hms.scankit.codec;

import android.util.Log;

/**
 * {@link Logger2} under the name the settings lookups use, with their warning line.
 */
public class ScanLog extends Logger2 {
    public static void logWarning(String tag, String msg) {
        Log.w(tag, msg);
    }
}
