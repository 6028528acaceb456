package com.huawei.hms.scankit.codec;

/**
 * Opens reporting once a channel is registered, and answers per-channel lookups.
 */
public class CacheGate {
    public static final CacheGate instance = new CacheGate();
    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A value preset for the channel, if any. */
    public static String lookup(String scope, String key) {
        return CacheAccess.getToken(scope, key);
    }

    public static boolean isAllowed(String scope, String key) {
        return CacheAccess.isAllowed(scope, key);
    }
}
