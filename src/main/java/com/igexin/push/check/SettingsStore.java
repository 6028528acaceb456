/*
 * Reads and writes the check code's settings in the "push_check" preferences store through
 * SharedPreferencesManager. A null context makes get return the default and makes put do nothing;
 * otherwise the context is not used. getValue and putValue only forward to get and put.
 */
package com.igexin.push.check;

import android.content.Context;

import com.igexin.base.api.SharedPreferencesManager;

/** The check code's small settings, kept in the app's preferences. */
public final class SettingsStore {
    private static final String STORE = "push_check";

    private SettingsStore() {
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return context == null ? defaultValue : SharedPreferencesManager.get(STORE).getParam(key, defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        if (context != null) {
            SharedPreferencesManager.get(STORE).saveParam(key, value);
        }
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return get(context, key, defaultValue);
    }

    public static void putValue(Context context, String key, Object value) {
        put(context, key, value);
    }
}
