package com.huawei.hms.scankit.codec;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of one report channel: the collector address {@link ConfigBuilder#setSetting} stores (read back as
 * {@link #getVersion()}), the last report time, and the channel's flags and limits.
 */
public class CacheItem {
    private String url = "";
    private long timestamp;
    private boolean verbose;
    private final Map<String, String> attributes;
    private final Settings settings;

    public CacheItem() {
        attributes = new HashMap<>();
        settings = new Settings();
    }

    public CacheItem(CacheItem other) {
        url = other.url;
        timestamp = other.timestamp;
        verbose = other.verbose;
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
        return false;
    }

    public boolean isAllowed() {
        return true;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setValue(String value) {
        url = value;
    }

    /** The value kept beside the address (a version label); none is kept. */
    public String getValue() {
        return "";
    }

    public String getVersion() {
        return url;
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

    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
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
