/*
 * Keeps one session's report fields in a map under fixed key names, filled by the setters, plus a
 * start time and an event id held outside the map. The event name is stored twice: in the map as
 * given, and as the event id, where null becomes an empty string. Because the map keeps
 * first-insertion order, readers get the keys in the order each was first set, and setting a key
 * again replaces its value without moving it.
 */
package com.huawei.hms.scankit.codec;

import java.util.LinkedHashMap;

/**
 * One per-frame analytics session: its start time, ids and the app and device values
 * {@link AnalyticsManager#fillReportFields} sets.
 */
public class DeviceInfoSource {
    private String startTime;
    /**
     * Starts empty, so getEventId never returns null even before setEventName is called.
     */
    private String eventId = "";
    /**
     * Package-private, so code in this package reads the map directly when building a report.
     */
    final LinkedHashMap<String, String> fields = new LinkedHashMap<>();

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEventId() {
        return eventId;
    }

    /** Whether the session ended with a result; a session that is released counts as one without. */
    public boolean isCountable() {
        return false;
    }

    /**
     * The first three setters return this so calls can be chained; the rest return nothing.
     */
    public DeviceInfoSource setSessionId(String value) {
        fields.put("sessionId", value);
        return this;
    }

    public DeviceInfoSource setEventName(String value) {
        eventId = value == null ? "" : value;
        fields.put("eventName", value);
        return this;
    }

    public DeviceInfoSource setCategory(String value) {
        fields.put("category", value);
        return this;
    }

    public void setDuration(String value) {
        fields.put("duration", value);
    }

    public void setAppId(String value) {
        fields.put("appId", value);
    }

    public void setSdkVersion(String value) {
        fields.put("sdkVersion", value);
    }

    public void setPackageName(String value) {
        fields.put("packageName", value);
    }

    public void setAppVersion(String value) {
        fields.put("appVersion", value);
    }

    public void setOperatorCode(String value) {
        fields.put("operator", value);
    }

    public void setDeviceModel(String value) {
        fields.put("model", value);
    }

    public void setSystemProperty(String value) {
        fields.put("systemProperty", value);
    }

    public void setOsVersion(String value) {
        fields.put("osVersion", value);
    }

    public void setBlankValue(String value) {
        fields.put("blank", value);
    }

    public void setUnknownValue(String value) {
        fields.put("unknown", value);
    }

    public void setCountry(String value) {
        fields.put("country", value);
    }

    public void setEmptyValue(String value) {
        fields.put("empty", value);
    }

    public void setNetworkType(String value) {
        fields.put("networkType", value);
    }
}
