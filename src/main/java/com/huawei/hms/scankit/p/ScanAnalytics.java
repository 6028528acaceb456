/*
 * Lazily created shared entry point for scan analytics. init records the application context once,
 * starts the analytics holder with it, sets the app id to the package name and initialises
 * ServiceLookup. reportEvent forwards event names through the same holder, and drops them with an
 * error log if init has not run.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.scankit.codec.Logger2;

public final class ScanAnalytics {
    public static final String[] a;
    
    public static ScanAnalytics instance;
    
    public static final Object LOCK;
    
    public Context context;
    
    static {
        a = new String[] { StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()
                , StringDecryptor._se_v1("").intern()};
        ScanAnalytics.instance = null;
        LOCK = new Object();
    }
    
    public static ScanAnalytics getInstance() {
        if(ScanAnalytics.instance == null) {
            ScanAnalytics.createInstance();
        }
        return ScanAnalytics.instance;
    }
    
    /**
     * Synchronized and checks for null again, so concurrent first calls build a single instance.
     */
    public static synchronized void createInstance() {
        if(ScanAnalytics.instance == null) {
            ScanAnalytics.instance = new ScanAnalytics();
        }
    }
    
    public void init(Context context) {
        // The lock lets the first context win; a later init logs and returns without restarting
        // anything.
        synchronized(ScanAnalytics.LOCK) {
            if(this.context != null) {
                Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                return;
            }
            this.context = context;
        }
        AnalyticsHolder.getInstance().getAnalytics().start(this.context);
        AnalyticsHolder.getInstance().getAnalytics().setAppId(context.getPackageName());
        ServiceLookup.getInstance().init(context);
    }
    
    public void reportEvent(String eventName) {
        Logger2.info(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        if(this.context == null) {
            Logger2.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            return;
        }
        // The name passes through FieldChecks.matchOrDefault together with the package name before
        // it is reported.
        eventName = FieldChecks.matchOrDefault(StringDecryptor._se_v1("").intern(), eventName, StringDecryptor._se_v1("").intern(), this.context.getPackageName());
        AnalyticsHolder.getInstance().getAnalytics().reportEvent(eventName);
    }
}
