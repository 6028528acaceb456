package com.huawei.hms.scankit.codec;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The report channels by name ({@link LogWriter} registers one), the process-wide settings and {@link ConfigStore}.
 */
public class CacheRegistry {
    private static final CacheRegistry INSTANCE = new CacheRegistry();
    private final Map<String, ResultRouter> routers = new ConcurrentHashMap<>();
    private final Settings settings = new Settings();
    private final ConfigStore configStore = new ConfigStore();

    public static CacheRegistry getInstance() {
        return INSTANCE;
    }

    public ResultRouter getRouter(String name) {
        return routers.get(name);
    }

    void register(ResultRouter router) {
        routers.put(router.name, router);
    }

    public Settings getSettings() {
        return settings;
    }

    /** The channels whose cached events may be sent. */
    public Set<String> getWhitelist() {
        return new HashSet<>(routers.keySet());
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    /** Process-wide settings; nothing reads the system property handed in, so none is kept. */
    public static class Settings {
        public void setSystemProperty(String value) {
        }
    }
}
