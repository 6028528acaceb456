package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.LogCore;

/**
 * The SDK's log facade over the log core, which filters by level and writes to logcat.
 */
public class HMSLog {
    private static final LogCore LOG = new LogCore();

    public static void i(String tag, String message) {
        LOG.println(Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        LOG.println(Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        LOG.println(Log.ERROR, tag, message);
    }
}
