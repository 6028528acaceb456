package com.huawei.updatesdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.support.app.context.AppContextHolder;

/**
 * Store info read from a store package's provider, and when it was read, by package (SharedPreferences).
 */
public final class CacheManager {
    private static final String FILE_NAME = "updatesdk_store_info";

    private static final String TIME_PREFIX = "time_";

    private static final String INFO_PREFIX = "info_";

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return AppContextHolder.getInstance().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void saveQueryTime(String key, long time) {
        preferences().edit().putLong(TIME_PREFIX + key, time).apply();
    }

    /** When the info of {@code key} was read, 0 if never. */
    public long getTimestamp(String key) {
        return preferences().getLong(TIME_PREFIX + key, 0L);
    }

    public void saveUpdateInfo(String key, String info) {
        preferences().edit().putString(INFO_PREFIX + key, info).apply();
    }

    /** The info of {@code key} as last read. */
    public String getCachedUrl(String key) {
        return preferences().getString(INFO_PREFIX + key, null);
    }
}
