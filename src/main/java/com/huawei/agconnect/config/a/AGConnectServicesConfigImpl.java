/*
 * Resolves the app's service settings by key path for one package. A reader is built once, on the
 * first getString, or on getRoutePolicy while the policy is still UNKNOWN. It reads the overlay
 * stream if overlayWith ran before that, and the app's own config otherwise. Each getString
 * normalizes the path, then takes a value from setParam, then one computed by a registered
 * JsonProcessingFactory processor, then the reader's value. The typed getters parse getString's
 * result, and the route policy is filled from the reader once it exists.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class AGConnectServicesConfigImpl extends AGConnectServicesConfig {
    /**
     * Values from setParam; they win over every other source in getString.
     */
    private final Map<String, String> params;
    /**
     * Guards the one-time creation of reader.
     */
    private final Object lock;
    private final Context context;
    private final String packageName;

    private LazyInputStream lazyInputStream;
    /**
     * Null until initReader runs; volatile, so the unlocked null checks see a reader built on
     * another thread.
     */
    private volatile ConfigReader reader;
    /**
     * Stays UNKNOWN until setRoutePolicy sets it or resolveRoutePolicy fills it from the reader.
     */
    private AGCRoutePolicy routePolicy;

    public AGConnectServicesConfigImpl(Context context, String packageName) {
        lock = new Object();
        routePolicy = AGCRoutePolicy.UNKNOWN;
        params = new HashMap();
        this.context = context;
        this.packageName = packageName;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void overlayWith(InputStream is) {
        // Wraps the stream so it is taken only when the reader is built.
        overlayWith(toLazyInputStream(context, is));
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void overlayWith(LazyInputStream is) {
        // Replaces any earlier overlay. A reader is never rebuilt, so an overlay set after the
        // first read is not used.
        lazyInputStream = is;
    }

    private String getProcessedOption(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor> jsonProcessors = JsonProcessingFactory.getProcessors();
        // Keys without a registered processor give null, so getString falls through to the reader.
        if (!jsonProcessors.containsKey(key)) {
            return null;
        }
        JsonProcessingFactory.JsonProcessor processor = jsonProcessors.get(key);
        // The processor gets this config, so it can compute its value from other options.
        return processor != null ? processor.processOption(this) : null;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public boolean getBoolean(String key, boolean defValue) {
        // The default goes in as text. parseBoolean yields true only for "true" in any letter
        // case, so any other stored text reads as false.
        return Boolean.parseBoolean(getString(key, String.valueOf(defValue)));
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public Context getContext() {
        return context;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public int getInt(String key, int defValue) {
        try {
            // Example: a stored "12" gives 12, while "12a" or a null result makes parseInt throw
            // and the default is returned.
            return Integer.parseInt(getString(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public String getPackageName() {
        return packageName;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public AGCRoutePolicy getRoutePolicy() {
        // Builds the reader, which also resolves the policy, only while nothing has set the policy
        // and no reader exists yet.
        if (routePolicy == AGCRoutePolicy.UNKNOWN && reader == null) {
            initReader();
        }
        return routePolicy;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        this.routePolicy = routePolicy;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public String getIdentifier() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public String getString(String key) {
        return getString(key, null);
    }

    // Lookup order: explicitly set params, then registered JSON processors, then the loaded source.
    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public String getString(String key, String defValue) {
        // A null key throws NullPointerException, with a message from StringDecryptor, before any
        // source is read.
        Objects.requireNonNull(key, StringDecryptor._se_v1("").intern());
        if (reader == null) {
            initReader();
        }
        // Example: "//client/app_id" and "client/app_id" both become "/client/app_id".
        String path = trimLeadingSlashes(key);
        String param = params.get(path);
        if (param != null) {
            return param;
        }
        String processedOption = getProcessedOption(path);
        // The default reaches only the reader; a processor's non-null result wins over it.
        return processedOption != null ? processedOption : reader.getString(path, defValue);
    }

    private static LazyInputStream toLazyInputStream(Context context, InputStream inputStream) {
        return new LazyInputStream(context) {
            @Override // com.huawei.agconnect.config.LazyInputStream
            public InputStream get(Context ctx) {
                // Ignores the given context and returns the same wrapped stream each time.
                return inputStream;
            }
        };
    }

    // Gives the key with one leading '/' in place of its leading '/' characters, as the config source reads paths.
    private static String trimLeadingSlashes(String str) {
        int start = 0;
        if (str.length() > 0) {
            while (start < str.length() && str.charAt(start) == '/') {
                start++;
            }
        }
        // An empty key gives "/", and "///" also gives "/".
        return "/" + str.substring(start);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void setParam(String key, String value) {
        params.put(Utils.trimLeadingSlashes(key), value);
    }

    // Lazily creates the config source: the overlay stream if one was set, otherwise the resource-based one.
    private void initReader() {
        if (reader == null) {
            synchronized (lock) {
                if (reader == null) {
                    // An overlay set before the first read takes the place of the app's own
                    // config.
                    if (lazyInputStream != null) {
                        InputStream stream = lazyInputStream.loadInputStream();
                        reader = new JsonConfigReader(stream);
                        // The overlay stream is closed and dropped once the reader is built, so it
                        // serves exactly one reader.
                        lazyInputStream.close();
                        lazyInputStream = null;
                    } else {
                        reader = new DefaultConfigReader(context, packageName);
                    }
                }
                // Runs under the lock even when another thread built the reader first. It changes
                // the policy only while it is UNKNOWN, so a value from setRoutePolicy stays.
                resolveRoutePolicy();
            }
        }
    }

    private void resolveRoutePolicy() {
        if (routePolicy == AGCRoutePolicy.UNKNOWN) {
            if (reader != null) {
                // Utils derives the policy from two reader values, each read with a null default.
                routePolicy = Utils.getRoutePolicy(reader.getString(StringDecryptor._se_v1("").intern(), null), reader.getString(StringDecryptor._se_v1("").intern(), null));
            } else {
                Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
    }
}
