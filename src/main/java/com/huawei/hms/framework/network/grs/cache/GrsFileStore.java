package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of strings kept in the app's SharedPreferences: the cached answers of the config server, and the
 * list of services the app has asked for.
 */
public class GrsFileStore {
    private final SharedPreferences preferences;

    public GrsFileStore(Context context, String fileName) {
        this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
