package com.huawei.hms.framework.network.grs.parser;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local config of each app (by package name), once a client has loaded it.
 */
public final class LocalResponseParser {
    private static final Map<String, LocalConfigBase> CONFIGS = new ConcurrentHashMap<>(16);

    private LocalResponseParser() {
    }

    public static void register(String packageName, LocalConfigBase config) {
        CONFIGS.put(packageName, config);
    }

    /** The app's local config with its country groups brought up to {@code grsBaseInfo}; null if none is loaded. */
    public static LocalConfigBase getInstance(String packageName, GrsBaseInfo grsBaseInfo) {
        LocalConfigBase config = CONFIGS.get(packageName);
        if (config != null && grsBaseInfo != null) {
            config.updateCountryDomains(grsBaseInfo);
        }
        return config;
    }
}
