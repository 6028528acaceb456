/*
 * Keeps report fields in insertion order as strings: long and boolean puts store String.valueOf,
 * so put("n", 5L) stores "5"; getAll returns the live map, not a copy, so later puts show through
 * it.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/**
 * Ordered report fields; every value is kept as its string form.
 */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, String value) {
        map.put(key, value);
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public LinkedHashMapPack put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public LinkedHashMap<String, String> getAll() {
        return map;
    }
}
