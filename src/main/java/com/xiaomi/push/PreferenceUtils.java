/*
 * getInstance builds a new wrapper over the application context on every call, and nothing is
 * cached. Values live only in the preference files.
 */
package com.xiaomi.push;

import android.content.Context;

/** Longs kept in the named shared preferences of the app. */
public final class PreferenceUtils {
    private final Context context;

    private PreferenceUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PreferenceUtils getInstance(Context context) {
        return new PreferenceUtils(context);
    }

    public long getLong(String file, String key) {
        // A key that was never written reads as 0.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void putLong(String file, String key, long value) {
        // apply writes to disk in the background, but a later getLong in the same process already
        // sees the value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
