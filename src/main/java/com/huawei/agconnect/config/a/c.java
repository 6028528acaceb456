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

public class c extends AGConnectServicesConfig {
    private final Map<String, String> g;
    private final Object e;
    private final Context a;
    private final String b;

    private LazyInputStream c;
    private volatile d d;
    private AGCRoutePolicy f;

    public c(Context context, String packageName) {
        e = new Object();
        f = AGCRoutePolicy.UNKNOWN;
        g = new HashMap();
        this.a = context;
        this.b = packageName;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void overlayWith(InputStream is) {
        overlayWith(a(a, is));
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void overlayWith(LazyInputStream is) {
        c = is;
    }

    private String b(String key) {
        Map<String, JsonProcessingFactory.JsonProcessor> jsonProcessors = JsonProcessingFactory.getProcessors();
        if (!jsonProcessors.containsKey(key)) {
            return null;
        }
        JsonProcessingFactory.JsonProcessor processor = jsonProcessors.get(key);
        return processor != null ? processor.processOption(this) : null;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public boolean getBoolean(String key, boolean defValue) {
        return Boolean.parseBoolean(getString(key, String.valueOf(defValue)));
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public Context getContext() {
        return a;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public int getInt(String key, int defValue) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(defValue)));
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public String getPackageName() {
        return b;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public AGCRoutePolicy getRoutePolicy() {
        if (f == AGCRoutePolicy.UNKNOWN && d == null) {
            a();
        }
        return f;
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        f = routePolicy;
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
        Objects.requireNonNull(key, StringDecryptor._se_v1("").intern());
        if (d == null) {
            a();
        }
        String path = a(key);
        String param = g.get(path);
        if (param != null) {
            return param;
        }
        String processedOption = b(path);
        return processedOption != null ? processedOption : d.a(path, defValue);
    }

    private static LazyInputStream a(Context context, InputStream inputStream) {
        return new LazyInputStream(context) {
            @Override // com.huawei.agconnect.config.LazyInputStream
            public InputStream get(Context ctx) {
                return inputStream;
            }
        };
    }

    // Removes leading '/' characters from the key.
    private static String a(String str) {
        int start = 0;
        if (str.length() > 0) {
            while (start < str.length() && str.charAt(start) == '/') {
                start++;
            }
        }
        return "" + str.substring(start);
    }

    @Override // com.huawei.agconnect.config.AGConnectServicesConfig
    public void setParam(String key, String value) {
        g.put(j.a(key), value);
    }

    // Lazily creates the config source: the overlay stream if one was set, otherwise the resource-based one.
    private void a() {
        if (d == null) {
            synchronized (e) {
                if (d == null) {
                    if (c != null) {
                        InputStream stream = c.loadInputStream();
                        d = new f(stream);
                        c.close();
                        c = null;
                    } else {
                        d = new i(a, b);
                    }
                }
                b();
            }
        }
    }

    private void b() {
        if (f == AGCRoutePolicy.UNKNOWN) {
            if (d != null) {
                f = j.a(d.a(StringDecryptor._se_v1("").intern(), null), d.a(StringDecryptor._se_v1("").intern(), null));
            } else {
                Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            }
        }
    }
}
