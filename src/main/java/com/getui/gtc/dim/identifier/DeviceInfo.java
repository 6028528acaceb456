package com.getui.gtc.dim.identifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Device facts shared by the dim module: brand overrides, the scan-result receiver and the vendor identifier. */
public final class DeviceInfo {
    /** Brand name overrides from the server settings, by lower-case manufacturer. */
    public static final Map<String, String> overrideBrandMap = new ConcurrentHashMap<>();
    /** Brand names learnt at run time, lower case. */
    public static final Map<String, String> runtimeBrandMap = new ConcurrentHashMap<>();

    public static final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private DeviceInfo() {
    }

    /** Hands the context to IdentifierHelper and connects its vendor source in the background. */
    public static synchronized void init(Context context) {
        if (IdentifierHelper.appContext != null) {
            return;
        }
        IdentifierHelper.appContext = context.getApplicationContext();
        IdentifierHelper.executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        IdentifierHelper.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (IdentifierHelper.isSupported()) {
                        IdentifierHelper.ready = IdentifierHelper.provider.isReady(IdentifierHelper.appContext);
                    }
                } catch (Throwable ignored) {
                }
                IdentifierHelper.initialized = true;
            }
        });
    }
}
