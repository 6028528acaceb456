/*
 * Keeps an on/off switch and a minimum level for log output, and sends messages to the Android log
 * by numeric priority. Callers check isLoggable before writing; enable sets the threshold and
 * turns output on, and write maps level numbers to Log methods.
 */
package com.huawei.hms.scankit.codec;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

public class DebugLogger {
    public boolean enabled = false;
    public int level = 4;

    public static String buildTag() {
        return MessageBuilder.begin(StringDecryptor._se_v1("").intern()).append(ConfigFlags.getLabel()).toString();
    }

    public void enable(int quality) {
        StringBuilder sb = new StringBuilder();
        sb.append('\n');
        sb.append(StringDecryptor._se_v1("").intern()).append(buildTag()).append("").append(StringDecryptor._se_v1("").intern());
        Log.i(StringDecryptor._se_v1("").intern(), sb.toString());
        // The banner line above goes straight to Log.i, so it is written even though enabled is
        // still false at that point.
        this.level = quality;
        this.enabled = true;
    }

    public boolean isLoggable(int logLevel) {
        // Example: after enable(4), level 3 is rejected and level 5 passes. Before enable is
        // called nothing passes, because enabled is false.
        return enabled && logLevel >= level;
    }

    public void write(int logLevel, String tag, String message) {
        // Only 3, 5 and 6 have their own Log method; any other value, including 4, is written with
        // Log.i.
        switch (logLevel) {
            case 3:
                Log.d(tag, message);
                break;
            case 5:
                Log.w(tag, message);
                break;
            case 6:
                Log.e(tag, message);
                break;
            default:
                Log.i(tag, message);
                break;
        }

    }

    public void logPair(int logLevel, String key, String value) {
        write(logLevel, StringDecryptor._se_v1("").intern(), key + StringDecryptor._se_v1("").intern() + value);
    }
}
