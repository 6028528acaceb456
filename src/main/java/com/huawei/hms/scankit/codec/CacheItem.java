package com.huawei.hms.scankit.codec;

import java.util.Map;

/**
 * Settings of one report channel: the collector address {@link ConfigBuilder#setSetting} stores (the item's value,
 * read back also as {@link #getVersion()}), the last report time and the flags. No caller sets the other channel
 * values (label, source, digest, token, owner, priority, limit, expiry, permission, attributes): they answer the
 * defaults that {@link CacheAccess} gives a channel without settings.
 */
public class CacheItem {
    private String value = "";
    private long timestamp;
    private final Settings settings;

    public CacheItem() {
        settings = new Settings();
    }

    public CacheItem(CacheItem other) {
        value = other.value;
        timestamp = other.timestamp;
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
        return true;
    }

    public boolean isAllowed() {
        return true;
    }

    public Map<String, String> getAttributes() {
        return null;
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
        return "";
    }

    public String getSource() {
        return "";
    }

    public String getDigest() {
        return "";
    }

    public String getToken() {
        return "";
    }

    public String getOwner() {
        return "";
    }

    public int getPriority() {
        return 7;
    }

    /** Days a cached event stays worth sending. */
    public int getLimit() {
        return 10;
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
