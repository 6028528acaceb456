package com.huawei.hms.scankit.codec;

/**
 * Values resolved once per process: the Android id and the app's meta-data value.
 */
public class ConfigStore {
    volatile String androidId = "";
    private volatile String value = "";

    public void saveAndroidId(String id) {
        androidId = id == null ? "" : id;
    }

    public void saveValue(String value) {
        this.value = value;
    }

    public String loadValue() {
        return value;
    }
}
