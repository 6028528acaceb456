/*
 * Hands out one manager per preference file name and reads or writes typed values in that file.
 * The context comes from PushConfig, else from the running application found by reflection. With
 * neither, reads give the default and writes do nothing.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.base.util.InvokeUtil;
import com.igexin.push.core.PushConfig;

import java.util.HashMap;
import java.util.Map;

/** Named preference files of the application, read and written by key. */
public final class SharedPreferencesManager {
    private static final Map<String, SharedPreferencesManager> INSTANCES = new HashMap<>();
    private final String name;

    private SharedPreferencesManager(String name) {
        this.name = name;
    }

    /**
     * Synchronized because the HashMap is shared; the same name always returns the same manager.
     */
    public static synchronized SharedPreferencesManager get(String name) {
        SharedPreferencesManager manager = INSTANCES.get(name);
        if (manager == null) {
            manager = new SharedPreferencesManager(name);
            INSTANCES.put(name, manager);
        }
        return manager;
    }

    private SharedPreferences preferences() {
        // The context is looked up on each call, so a manager made before PushConfig.context was
        // set picks it up later.
        Context context = PushConfig.context != null ? PushConfig.context : InvokeUtil.findAppContext();
        return context == null ? null : context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
    }

    /** The stored value of the key, or the default when none is stored. */
    public Object getParam(String key, Object defaultValue) {
        SharedPreferences preferences = preferences();
        if (preferences == null || !preferences.contains(key)) {
            return defaultValue;
        }
        // The value comes back in the type it was stored with, so callers cast to the type they
        // saved.
        Object value = preferences.getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, Object value) {
        SharedPreferences preferences = preferences();
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, null included, is stored as its string form, so null becomes "null"
            // and reads back as a String.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
