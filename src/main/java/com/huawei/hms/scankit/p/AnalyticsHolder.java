package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.scankit.codec.ReportManager;

/**
 * Holds the analytics instance that {@link ScanAnalytics} feeds: {@code start} starts the report manager, {@code setAppId}
 * names the app (nothing reads the name, so none is kept), {@code reportEvent} reports an event.
 */
public class AnalyticsHolder {
    private static final AnalyticsHolder INSTANCE = new AnalyticsHolder();
    private final Instance instance = new Instance();

    public static AnalyticsHolder getInstance() {
        return INSTANCE;
    }

    public Instance getAnalytics() {
        return instance;
    }

    public static class Instance {
        public void start(Context context) {
            ReportManager.getInstance().start(context);
        }

        public void setAppId(String appId) {
        }

        public void reportEvent(String eventName) {
            ReportManager.getInstance().reportEvent(eventName, 0);
        }
    }
}
