package com.huawei.hms.scankit.codec;

import android.content.Context;

/**
 * Starts the report manager of the cached events.
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        ReportManager.getInstance().start(context);
    }
}
