/*
 * Declares the service-config contract: overlay sources, typed getters by key path, route policy,
 * identifier and set params. fromContext hands out one AGConnectServicesConfigImpl per package
 * name. It is built on the first request from the application context and reused for every later
 * call with the same package.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.a.AGConnectServicesConfigImpl;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's service configuration: values by key path from an overlay JSON or the app's own config.
 */
public abstract class AGConnectServicesConfig {
    /**
     * Configs by package name; a concurrent map, so fromContext may be called from several
     * threads.
     */
    private static final Map<String, AGConnectServicesConfig> INSTANCES = new ConcurrentHashMap<>();

    // One config per package of the given context.
    public static AGConnectServicesConfig fromContext(Context context) {
        // Falls back to the given context when it has no application context.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String packageName = appContext.getPackageName();
        AGConnectServicesConfig config = INSTANCES.get(packageName);
        if (config == null) {
            config = new AGConnectServicesConfigImpl(appContext, packageName);
            // If two threads race, both may build a config, but putIfAbsent keeps the first one
            // stored and every caller returns that one.
            AGConnectServicesConfig previous = INSTANCES.putIfAbsent(packageName, config);
            if (previous != null) {
                config = previous;
            }
        }
        return config;
    }

    /**
     * Either overlay form takes effect only if set before the first value is read.
     */
    public abstract void overlayWith(InputStream inputStream);

    public abstract void overlayWith(LazyInputStream inputStream);

    public abstract boolean getBoolean(String key);

    public abstract boolean getBoolean(String key, boolean defValue);

    public abstract Context getContext();

    public abstract int getInt(String key);

    public abstract int getInt(String key, int defValue);

    public abstract String getPackageName();

    public abstract AGCRoutePolicy getRoutePolicy();

    public abstract void setRoutePolicy(AGCRoutePolicy routePolicy);

    public abstract String getIdentifier();

    public abstract String getString(String key);

    public abstract String getString(String key, String defValue);

    public abstract void setParam(String key, String value);
}
