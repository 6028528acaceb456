/*
 * Builds the fields of one analytics event in call order, keeping every value as a string inside a
 * LinkedHashMapPack; each put returns this so calls can be chained, and get hands out the pack's
 * own map.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * One analytics event: ordered fields handed to {@link HianalyticsHelper#onEvent}.
 */
public class HianalyticsBaseData {
    private final LinkedHashMapPack data = new LinkedHashMapPack();

    public HianalyticsBaseData put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        data.put(key, value);
        return this;
    }

    /**
     * A null map adds nothing.
     */
    public HianalyticsBaseData put(LinkedHashMap<String, String> values) {
        if (values != null) {
            for (java.util.Map.Entry<String, String> entry : values.entrySet()) {
                data.put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data.getAll();
    }
}
