/*
 * Process-wide singleton: init turns the cache gate on, and reportEvent stores the app key and
 * queues a report for the label of index 0.
 */
package com.huawei.hms.scankit.codec;

import android.content.Context;

import com.huawei.hms.scankit.p.ReportKeys;

/**
 * Opens reporting when a channel registers and sends what earlier runs left cached.
 */
public class ScanSdkManager {
    private static final ScanSdkManager INSTANCE = new ScanSdkManager();
    /**
     * Volatile, so a key set by reportEvent on one thread is seen by other threads.
     */
    volatile String appKey = "";

    public static ScanSdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        CacheGate.instance.setEnabled(true);
    }

    public void reportEvent(String appKey) {
        // A null key keeps the previous key, but the report is still queued.
        if (appKey != null) {
            this.appKey = appKey;
        }
        ReportManager.getInstance().enqueueReport("", ReportKeys.indexToLabel(0), AppContext.getBundleId());
    }
}
