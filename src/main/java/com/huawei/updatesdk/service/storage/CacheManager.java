/*
 * Keeps strings in one private preference file of the application context through a single shared
 * instance. Each call looks the file up again, so the context must be set by OtaUpdateManager.init
 * before any get or put.
 */
package com.huawei.updatesdk.service.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.support.app.context.AppContextHolder;

/**
 * Strings kept across runs (SharedPreferences): the APK digests of installed packages and what they were taken for.
 */
public final class CacheManager {
    private static final String FILE_NAME = "updatesdk_pkg_cache";

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String get(String key) {
        // Null when the key was never stored.
        return preferences().getString(key, null);
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background.
        preferences().edit().putString(key, value).apply();
    }
}
