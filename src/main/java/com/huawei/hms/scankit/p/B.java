package com.huawei.hms.scankit.p;

import android.content.Context;

import com.huawei.hms.scankit.codec.ReportManager;

/**
 * Holds the analytics instance that {@link ScanAnalytics} feeds: {@code a(ctx)} starts the report manager, {@code k} names the
 * app (nothing reads the name, so none is kept), {@code l} reports an event.
 */
public class B {
    private static final B INSTANCE = new B();
    private final Instance instance = new Instance();

    public static B a() {
        return INSTANCE;
    }

    public Instance c() {
        return instance;
    }

    public static class Instance {
        public void a(Context context) {
            ReportManager.getInstance().start(context);
        }

        public void k(String appId) {
        }

        public void l(String eventName) {
            ReportManager.getInstance().reportEvent(eventName, 0);
        }
    }
}
