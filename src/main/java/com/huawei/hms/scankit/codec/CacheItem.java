package com.huawei.hms.scankit.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one report channel: the collector address {@link ConfigBuilder#setSetting} stores (the item's value,
 * read back also as {@link #getVersion()}), the last report time, the flags, and the channel values that no caller
 * sets, which keep the defaults {@link CacheAccess} gives a channel without settings.
 */
public class CacheItem {
    private String value = "";
    private long timestamp;
    private String label = "";
    private String source = "";
    private String digest = "";
    private String token = "";
    private String owner = "";
    private int priority = 7;
    private int limit = 10;
    private boolean expired = true;
    private boolean allowed = true;
    private final Map<String, String> attributes;
    private final Settings settings;

    public CacheItem() {
        attributes = new HashMap<>();
        settings = new Settings();
    }

    public CacheItem(CacheItem other) {
        value = other.value;
        timestamp = other.timestamp;
        label = other.label;
        source = other.source;
        digest = other.digest;
        token = other.token;
        owner = other.owner;
        priority = other.priority;
        limit = other.limit;
        expired = other.expired;
        allowed = other.allowed;
        attributes = new HashMap<>(other.attributes);
        settings = new Settings();
        settings.enabled = other.settings.enabled;
    }

    public void setTime(long time) {
        timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /** Whether the channel reports only on Wi-Fi. */
    public boolean isActive() {
        return settings.enabled;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isAllowed() {
        return allowed;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String getVersion() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public String getSource() {
        return source;
    }

    public String getDigest() {
        return digest;
    }

    public String getToken() {
        return token;
    }

    public String getOwner() {
        return owner;
    }

    public int getPriority() {
        return priority;
    }

    /** Days a cached event stays worth sending. */
    public int getLimit() {
        return limit;
    }

    /** The item keeps no verbose flag: nothing reads one. */
    public void setVerbose(boolean verbose) {
    }

    public Settings getSettings() {
        return settings;
    }

    public static class Settings {
        private boolean enabled;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }
}
